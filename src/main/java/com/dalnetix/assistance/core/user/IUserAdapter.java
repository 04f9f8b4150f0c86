/*
 * Defines a source of the user's profile. It validates, saves and loads the profile through a
 * view, reports whether a profile is stored, and supplies the values as case XML, as labelled case
 * fields for an ISO code, as a sentinel key and as single column values.
 */
package com.dalnetix.assistance.core.user;

import android.view.View;

import com.dalnetix.assistance.core.webservice.kyros.util.CaseField;

import java.util.List;

public interface IUserAdapter {
	
	public String getSentinelKey();
	
	public boolean isValid(View view);	
	
	public boolean saveUserProfile(View view);
	
	public void loadUserProfile(View view);
	
	public boolean isSaved();
	
	public UserProfile getUserProfile(); 
	
	public String getXMLCase(String xmlResponseQuestion);
	
	public String getColumn02();
	
	public String getColumn03();
	
	public String getColumn04();
	
	public String getColumn05();
	
	public String getColumn07();
	
	public String getColumn08();

	public String getColumn09();
	
	public String getColumn10();
	
	public List<CaseField> getCaseFields(String isoCode);

}
