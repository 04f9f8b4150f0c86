/*
 * Renders one language block of grid columns, using the same language element as XmlCase but
 * filled with GridColumn fields. The columns come either from a supplied list, kept as is, or from
 * the second constructor, which builds them from eight values.
 */
package com.dalnetix.assistance.core.webservice.kyros.util;

import java.util.ArrayList;
import java.util.List;

public class XmlGrid {
	
	private String code;
	private List<GridColumn>columns;
	
	public XmlGrid(String code, List<GridColumn>columns) {
		super();
		this.code = code;
		this.columns = columns;
	}
	
	/**
	 * Maps each argument to its fixed column number, adding them in the order 2, 3, 4, 5, 7, 8, 9,
	 * 10, which matches GridColumn.COLUMNS. Every column is added even when its value is null, and
	 * such a column renders as "null".
	 */
	public XmlGrid(String code,
			String phoneNumber,
			String name,
			String lastname,
			String identifier,
			String incidentType,
			String currentTime,
			String importantInfo,
			String addicionalInfo) {
		
		this.code = code;
		
		columns = new ArrayList<GridColumn>();
		
		columns.add(new GridColumn(GridColumn.COLUMN_02_PHONE, phoneNumber));
		columns.add(new GridColumn(GridColumn.COLUMN_03_NAME, name));
		columns.add(new GridColumn(GridColumn.COLUMN_04_LASTNAME, lastname));
		columns.add(new GridColumn(GridColumn.COLUMN_05_IDENTIFICATOR, identifier));
		columns.add(new GridColumn(GridColumn.COLUMN_07_TYPE, incidentType));
		columns.add(new GridColumn(GridColumn.COLUMN_08_DATE, currentTime));
		columns.add(new GridColumn(GridColumn.COLUMN_09_INFO, importantInfo));
		columns.add(new GridColumn(GridColumn.COLUMN_10_EXTRA_INFO, addicionalInfo));
		
	}
	
	public String getXML() {
		StringBuilder xml = new StringBuilder();
		xml.append("<language code=\"" + code + "\">");
		
		int cont = columns.size();
		for (int i = 0; i < cont; i++) {
			xml.append(columns.get(i).getXML());
		}
		
		xml.append("</language>");
		
		return xml.toString();
	}
}
