/*
 * Keeps a ListUserField of profile entries in memory and stores it as one JSON string under
 * USER_PROFILE_DATA in the private PERSONAL_PREFS preferences. commit writes the current fields
 * and recovery replaces them with the stored ones. The saved flag is serialized with the list, so
 * it reads back as it was when committed. Looking up a key that is not present returns null.
 */
package com.dalnetix.assistance.core.user;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;

/**
 * Holds the user fields and stores them in the shared preferences.
 */
public class UserProfile {
    
    public static final String PERSONAL_PREFS = "PERSONAL_PREFS";
    public static final String USER_PROFILE_DATA = "user.profile.data";
    
    private Context context; 
    private ListUserField mFields;
    
	public UserProfile(Context context) {
	    super();
	    this.context = context;
        mFields = new ListUserField();
    }
    public UserProfile(Context context, ListUserField fields) {
        super();
        this.context = context;
        mFields = fields;
    }
    
    public void add(int i, UserField object) {
	    mFields.add(i, object);
    }

    public boolean add(UserField object) {
    	return mFields.add(object);
    }
    

    public UserField get(int i) {
    	return mFields.get(i);
    }
    
    public boolean isSaved() {
    	return mFields.isSaved();
    }
    
    public void setSaved(boolean saved) {
    	mFields.setSaved(saved);
    }
    
    /**
     * Searches the list in order and returns the first entry whose key matches, or null if none
     * does.
     */
    public UserField getByKey(String key) {
    	UserField uField;
    	final int size = mFields.size();
        for (int i = 0; i < size; i++) {
             uField = get(i);
             if (uField.getKey().equals(key)){
                 return uField;
             }
         }
		return null;
    }
    
    /**
     * A matching entry is removed and the new one is appended, so the replaced field moves to the
     * end of the list. If no key matches, nothing is added.
     */
    public void setUserField(UserField userField) {
    	final int size = mFields.size();
    	String key = userField.getKey();
        for (int i = 0; i < size; i++) {
             if (get(i).getKey().equals(key)){
                 mFields.remove(i);
                 mFields.add(userField);
             }
         }
    }
    
	/**
	 * Clear user profile
	 */
	public void clear()
	{
		// Replaces the list instead of emptying it, which also resets the saved flag to false.
		mFields = new ListUserField(); 
	}    
    /**
     * Save UserProfile in context.
     * 
     * @return true - UserProfile saved correctly .
     */
    public boolean commit() {
        boolean ret = false;
        try {
            SharedPreferences userprefs = context.getSharedPreferences(PERSONAL_PREFS, Context.MODE_PRIVATE);
            Gson gson = new Gson();
            SharedPreferences.Editor prefsPrivateEditor = userprefs.edit();
            // The old entry is removed and committed before the new JSON is written. The returned
            // value reflects only the second commit.
            prefsPrivateEditor.remove(USER_PROFILE_DATA);
            prefsPrivateEditor.commit();
            prefsPrivateEditor.putString(USER_PROFILE_DATA, gson.toJson(mFields));
            ret = prefsPrivateEditor.commit();
        } catch (Exception e) {
            Log.w("UserProfile", "Imposible save UserProfile");
        }
        return ret;
    }
 
    /**
     * Restore UserProfile in context.
     * 
     * @return true - UserProfile recovered correctly .
     */
	public boolean recovery() {
		boolean ret = false;
		try {
			SharedPreferences userprefs = context.getSharedPreferences(PERSONAL_PREFS, Context.MODE_PRIVATE);
			Gson gson = new Gson();
			String profile = userprefs.getString(USER_PROFILE_DATA, "");
			// An empty string means nothing has been stored, so the in-memory fields stay as they
			// are and the method returns false.
			if (!profile.equals("")) {
				mFields = gson.fromJson(profile, ListUserField.class);
				ret = true;
			}
		} catch (Exception e) {
			Log.w("UserProfile", "Imposible recovery UserProfile");
		}
		return ret;
	}

}
