package com.dalnetix.assistance.core.xml.utils;

import android.app.Activity;
import android.util.Log;

import com.dalnetix.assistance.core.base.PropertiesHolder;

import java.util.Properties;

/**
 * Utilidades para la gestion
 * de lenguajes
 * 
 */
public class Languages {

	/**
	 * Devuelve la red de códigos, para cada
	 * código se define el correspondiente
	 * id de cadena en el archivo strings.xml,
	 * como cadena, usando código ISO 639-1
	 * 
	 */
	public static String[] getISOLanguage(){
		
		//Obtenemos lista de lenguajes
		String languages = PropertiesHolder.getInstance().getmProperties().getProperty("notify.languages");

		//especificamos valores por defecto en caso de no haberlo
		if (languages==null){
			// With no notify.languages property the list is English only; a present but empty
			// value yields a single empty code instead.
			languages = "en";
		}
		
		//Obtenemos lista
		return languages.trim().split(",");
	}
	
	/**
	 * Dado el lenguaje obtiene el código AXA 
	 * asociado, usando la especificación ISO 639-1
	 * 
	 */
	public static Integer getCodeByLanguage(String lg){
		
		//Obtenemos los lenguajes
		Properties prop = PropertiesHolder.getInstance().getmProperties();
		
		//Construimos la propiedad
		String language = prop.getProperty("notify.languages."+lg);
		
		//Retorno
		Integer ret = null;
		
		//Convertimos a Integer
		try{
			// A missing notify.languages.<lg> entry maps to code 2; a non-numeric entry is logged
			// and null is returned.
			if (language==null){
				ret = 2;
			}else{
				ret = Integer.parseInt(language);
			}
		}catch (Exception e) {
			Log.w("AXA-Core", prop.getProperty("notify.languages."+lg));
		}
		
		//Retornamos
		return ret;
	}
	
	/**
	 * Devuelve la lista de códigos AXA correspondientes
	 * a los lenguajes de la App.
	 * 
	 */
	public static Integer[] getListCodeLanguages(){

		//Obtenemos los lenguajes
		Properties prop = PropertiesHolder.getInstance().getmProperties();
		
		//Obtenemos lista de lenguajes
		String languages = prop.getProperty("notify.languages");

		//especificamos valores por defecto en caso de no haberlo
		String[] listString = null;
		// Same default as getISOLanguage, so both lists line up index by index.
		if (languages==null){
			listString = new String[]{"en"};
		}else{
			listString = languages.trim().split(",");
		}
		
		//Creamos la lista
		Integer[] list = new Integer[listString.length];
		
		//Recorremos la lista
		int cont = listString.length;
		for (int i=0;i<cont;i++){
			
			//Obtenemos el id
			String lg = prop.getProperty("notify.languages."+listString[i].trim());
			// A missing entry becomes 2; an unparseable one is logged and leaves null at that
			// index, so the array keeps one slot per listed language.
			try{
				if (lg==null){
					list[i] = 2;
				}else{
					list[i] = Integer.parseInt(lg);
				}
			}catch (Exception e) {
				Log.w("AXA-Core", prop.getProperty("notify.languages."+listString[i].trim()));
			}
		}
		
		//Devolvemos la lista
		return list;
	}
	
	/**
	 * Comprueba si el lenguaje indicado se encuentra
	 * en la lista de los considerados
	 * válidos
	 * 
	 */
	public static boolean isValidLanguage(String lng){
		
		//Obtenemos lista de lenguajes
		String[] listString = getISOLanguage();

		//Ocurrencias
		boolean ret = false;
		
		//Cruzamos
		int cont = listString.length;
		// Exact, case-sensitive match against each trimmed configured code; lng must not be null.
		for (int i=0;i<cont;i++){
			
			//Language
			String lg = listString[i].trim();
			
			//Comparamos
			if (lng.equals(lg)){
				ret = true;
			}
		}
		
		//Devolvemos
		return ret;		
	}
	
	/**
	 * Devuelve la lista de recurso
	 * disponibles para cada lenguaje
	 * 
	 */
	public static Integer[] getLanguagesResource(Activity activity){
		
		//Obtenemos lista de lenguajes
		String languages = PropertiesHolder.getInstance().getmProperties().getProperty("notify.languages");

		//especificamos valores por defecto en caso de no haberlo
		String[] listString = null;
		if (languages==null){
			listString = new String[]{"en"};
		}else{
			listString = languages.trim().split(",");
		}
		
		//Definimos lista
		Integer[] listResource = new Integer[listString.length];
		
		//Recorremos
		for (int i=0; i < listString.length; i++){
			// Each ISO code must match a string resource name; getIdentifier returns 0 for codes
			// with no such resource.
			listResource[i] = activity.getResources().getIdentifier(listString[i].trim(), "string", activity.getPackageName());
		}
		
		//Retornamos la lista
		return listResource;
	}
}
