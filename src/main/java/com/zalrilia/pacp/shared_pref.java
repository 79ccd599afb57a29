/*
 * Wraps one private SharedPreferences file holding login, app settings and location values as
 * plain strings. Every save goes through SaveKeyValue and every read goes through GetKeyValue,
 * which returns null for a key never written. A getter matches its setter only through the literal
 * key, so saveUserData stores CreatedBy under "Token", which GetCreatedBy reads back.
 */
package com.zalrilia.pacp;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

class shared_pref {
	 /**
	  * Used on every save and read to fetch the preferences file again; no SharedPreferences
	  * object is cached.
	  */
	 private Context _context;
	  private final String SharedPrefileName= "isa";
	  private shared_pref instance;
	  	/*
		 * constructor wit context
		 * */
		public shared_pref(Context _context) {
			super();
			this._context = _context;
		}


		/*
		 * Save key value Pair
		 * */
		public void SaveKeyValue(String Key, String Value)
		{
			// apply updates the in-memory preferences at once and writes to disk in the
			// background, so a GetKeyValue call right after it already sees the new value.
			SharedPreferences sp = this._context.getSharedPreferences(SharedPrefileName, Activity.MODE_PRIVATE);
			sp.edit().putString(Key, Value).apply();
			 
		}
		public void apiUrl(String url)
		{
			// Shares the "url" key with saveAppData, so whichever call runs last wins.
			SaveKeyValue("url",url);
		}

	public void saveUserData(String CreatedBy,String UserName,String Password)
	{
		SaveKeyValue("Token",CreatedBy);
		SaveKeyValue("UserName",UserName);
		SaveKeyValue("Password",Password);
	}

	public void saveAppData(String SmSon,String SmSoff,String url,String ImageUrl)
	{
		SaveKeyValue("smson",SmSon);
		SaveKeyValue("smsoff",SmSoff);
		SaveKeyValue("url",url);
		SaveKeyValue("ImageUrl",ImageUrl);
	}
	/*
	 * Save autogen in preferences
	 * */
	public void saveAutoGen(String autoGen)
	{
		SaveKeyValue("AutoGen",autoGen);
	}

	public void saveTitle(String Title)
	{
		SaveKeyValue("Title",Title);
	}
	public void saveEventID(String EventID)
	{
		SaveKeyValue("EventID",EventID);
	}

	/*
	 * save logged-in flag
	 * */
	 public void Saveloggedin(String loggedIn)
	 {
		 // Stored as a string; splash_activity treats only the exact value "true" as logged in, so
		 // any other value or null means logged out.
		 SaveKeyValue("Isloggedin", loggedIn);
	 }
	
	/**
	 * Stored as given, with no parsing or range check; Getlatitude and Getlongitude return the
	 * same strings.
	 */
	public void Savelatlong(String lat, String lon)
	 {
		 SaveKeyValue("latitude", lat);
		 SaveKeyValue("longitude", lon);
	 }
	
	 
	 /**
	  * Reads the same "UserName" key as GetUserName, and GetLoggedInPassword reads the same key as
	  * GetPassword.
	  */
	 public String GetLoggedInUser()
	 {
		 return GetKeyValue("UserName");
	 }
	 public String GetLoggedInPassword()
	 {
		 return GetKeyValue("Password");
	 }
	public String GetAutoGen()
	{
		return GetKeyValue("AutoGen");
	}


	 
	/*
	 * Get key value pair
	 * */
	public String  GetKeyValue(String Key)
	{
		SharedPreferences sp = this._context.getSharedPreferences(SharedPrefileName, Activity.MODE_PRIVATE);
		
		// A null default means callers must handle a key that was never saved.
		return sp.getString(Key, null);
	}

	public String loggedIn(){
	return	GetKeyValue("Isloggedin");
	}
	
	public  String GetUserName()
	{
		return GetKeyValue("UserName");
	}
	public  String GetPassword() { return GetKeyValue("Password");
	}
	public String GetFullName(){return GetKeyValue("FullName");}
	public String GetProfileUrl(){return GetKeyValue("ProfileImage");}
	public String GetapiUrl(){return GetKeyValue("url");}
	public String GetImageUrl(){return GetKeyValue("ImageUrl");}

	public String GetCreatedBy()
	{
		return GetKeyValue("Token");
	}
	public String GetTitle() { return GetKeyValue("Title"); }
	public String GetFKCAT() { return GetKeyValue("Category"); }
	public String GetScreens() { return GetKeyValue("Screens"); }
	 public String Getlatitude()
	 {
		 return GetKeyValue("latitude");
	 }
	 public String Getlongitude()
	 {
		 return GetKeyValue("longitude");
	 }
	public String GetEventID()
	{
		return GetKeyValue("EventID");
	}
	public String GetDistrictID(){return GetKeyValue("DistrictID");}
	public String GetHFType(){return GetKeyValue("HFtype");}

}
