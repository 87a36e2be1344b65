/*
 * Reads and writes string and boolean values in one private SharedPreferences file named by
 * tdSettingPreferencesName, reached through ApplicationData.globalContext, which must be set
 * before any call. Each write commits at once.
 */
package com.renrazo.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.renrazo.activities.ApplicationData;

/**
 * SharedPreferences 存取工具类
 */
public class ToolsPreferences {
	
	public static final String tdSettingPreferencesName = "APP_FLAG";
  public static final String version="version";   
  private static SharedPreferences getTDSettingPreferences() 
  {
      // Looks up the preferences on each call instead of keeping a reference.
      return ApplicationData.globalContext.getSharedPreferences(tdSettingPreferencesName, Context.MODE_PRIVATE);
  }
  
  public static final String tpo_index ="tpo_index";
  public static final String new_gridview_icon ="new_gridview_icon";
    
//------------根据用户定义的key存取string----------------    
  public static void setPreferences(String key, String values) 
  {
	      SharedPreferences.Editor editor = getTDSettingPreferences().edit();
	       editor.putString(key, values);
	       // commit() writes synchronously on the calling thread; its success result is not
	       // returned.
	       editor.commit();
  }

  public static String getPreferences(String key,String defaultValues) 
  {
	  return getTDSettingPreferences().getString(key, defaultValues);
  }
  public static String getPreferences(String key)
  {
	  // A missing key gives "" rather than null.
	  return getTDSettingPreferences().getString(key, "");
  }
 //------------根据用户定义的key存取boolean----------------      
  public static void setPreferences(String key, boolean values) 
  {
	      SharedPreferences.Editor editor = getTDSettingPreferences().edit();
	       editor.putBoolean(key, values);
	       // Storing a boolean under a key later read with a string getter makes SharedPreferences
	       // throw ClassCastException, so each key must keep one type.
	       editor.commit();
  }
  
  
  public static boolean getPreferences(String key,boolean defaultValues) 
  {
	  return getTDSettingPreferences().getBoolean(key, defaultValues);
  }

  public static final String first_click_arg1="first_click_arg1";
  /**
   * Default for the first_click_arg1 flag, so an unset flag reads as false.
   */
  public static final boolean click_default=false;

}
