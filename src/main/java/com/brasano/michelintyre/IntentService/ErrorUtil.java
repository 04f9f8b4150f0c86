package com.brasano.michelintyre.IntentService;

import com.brasano.michelintyre.approver.IncidentSummaryDetailPackage;
import com.brasano.michelintyre.approver.IncidentSummaryPackage;
import com.brasano.michelintyre.utils.DebugLog;

/**
 * Maps web service response codes to outcomes. Some values repeat under different names, such as 3
 * and 4.
 */
public class ErrorUtil {
	private static final int ErrorInvalidCredentials = -1;
	private static final int ValidLoginParameters = 0;
	private static final int ErrorInvalidVersionId = 3;
	private static final int ErrorInvalidDeviceUniqueIdentifier = 4;
	private static final int ValidDriver = 1;
	private static final int ValidApprover = 2;
	
	private static final int ErrorVersionId = 2;
	private static final int ErrorCountryId = 3;
	private static final int ErrorDeviceTypeCode = 5;
	private static final int ErrorDeviceOsCode = 6;
	private static final int ErrorSavingData = 8;
	private static final int ErrorSubject = 10;
	private static final int ErrorIncidentCreationDate = 17;
	private static final int Error = 1;
	private static final int OK = 0;
	private static final int ErrorDeviceNotFound = 7;
	private static final int ErrorApplicationNotFound = 9;
	private static final int ErrorDeviceUniqueIdentifier = 4;
	private static final int ErrorMessage = 11;
	private static final int ErrorIncidentCoordinate = 12;
	private static final int ErrorIncidentType = 13;
	private static final int ErrorOriginDeviceId = 14;
	private static final int ErrorIncidentBody = 15;
	private static final int ErrorIncidentUserProfile = 16;
	private static final int ErrorTokenExpired = 18;
	private static final int ErrorNoToken = 19;
	private static final int ErrorIncidentIsNotPendingApproval = 20;
	private static final int ErrorSecurityTokenNotValid = 21;
	
	/**
	 * Constructor
	 */
	public ErrorUtil() {
	}
	
	/**
	 * Return true or false if Login webService result is ok or not
	 * @param result
	 * @return
	 */
	public static boolean isLoginOk(String result) {
		if(result != null)
		{
			// Only results shorter than 5 characters are read as codes, such as "-1". Longer
			// results count as success. A short non-numeric result is no token: a failed login.
			if(result.length() < 5)
			{
				int errorCode;
				try
				{
					errorCode = Integer.parseInt(result);
				}
				catch (NumberFormatException e)
				{
					return false;
				}
				// Codes not listed, such as 0, 1 or 2, count as a valid login.
				switch(errorCode)
				{
					// wrong parameters
					case ErrorInvalidCredentials:
					case ErrorInvalidVersionId:
					case ErrorInvalidDeviceUniqueIdentifier:
						return false;
						
				}//end switch
			}
		}
		// A null result also returns true.
		return true;
	}
	
	/**
	 * Return true if the web service respond that the token has expired
	 * @param result
	 * @return
	 */
	public static boolean isTokenExpiredInGetIncidents(IncidentSummaryPackage result) {
		if(result != null)
		{
			int errorCode = result.getResponseCode();
			// Codes 18, 19 and 21 count as expired. A null package returns false.
			switch(errorCode)
			{
				// token has expired
				case ErrorTokenExpired:
				case ErrorNoToken:
				case ErrorSecurityTokenNotValid:
					return true;
			}// end switch					
		}
		return false;
	}
	
	
	/**
	 * Return true if the web service respond that the token has expired
	 * @param result
	 * @return
	 */
	public static boolean isTokenExpiredInGetIncidentDetails(IncidentSummaryDetailPackage result) {
		if(result != null)
		{
			int errorCode = result.getResponseCode();
			switch(errorCode)
			{
				// token has expired
				case ErrorTokenExpired:
				case ErrorNoToken:
				case ErrorSecurityTokenNotValid:
					return true;
			}// end switch							
		}
		return false;
	}
	
	/**
	 * Always reports the token as not expired.
	 * @param result
	 * @return
	 */
	public static boolean isTokenExpiredWhenAddEvent(String result) {
		// Ignores result.
		return false;
	}

	
	/**
	 * Logs the error message for the error code
	 * @param result The web service result
	 */
	private void showError(String result) {
		int errorCode = 0;
		String messageToShow = "";
		switch(errorCode)
		{
			default:
				break;
		}
		DebugLog.log(messageToShow);
		
	}
}
