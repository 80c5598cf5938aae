/*
 * Static helpers over two SharedPreferences files: "EzzWorld" for ordinary values and
 * "EzzWorldPER" for values that must survive clearPreferences. Every method uses the static
 * context, which only the constructor sets. So some EzzPreferences must be constructed before any
 * static call, or it fails on a null context. Writes use commit and so are applied before the call
 * returns. Reads fall back to "" for strings, 0 for ints, false for booleans and -1 for floats.
 */
package com.pelsanex.ezee.modules;

import android.content.Context;
import android.content.SharedPreferences;

public class EzzPreferences {

	/**
	 * Name of the main preferences file; permanent values go to this name with "PER" appended.
	 */
	static String datastore = "EzzWorld";
	/**
	 * Shared by every caller. Each new EzzPreferences replaces it with the context it was given.
	 */
	static Context context;
	
	public EzzPreferences(Context context) {
		
		EzzPreferences.context = context;
	}
	
	public static void storeValue(String key, String value){
		SharedPreferences mpref = context.getSharedPreferences(datastore, Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = mpref.edit();
		ed.putString(key, value);
		ed.commit();
	}
	public static void storeValue(String key, int value){
		SharedPreferences mpref = context.getSharedPreferences(datastore, Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = mpref.edit();
		ed.putInt(key, value);
		ed.commit();
	}

	public static void storeValue(String key, boolean value){
		SharedPreferences mpref = context.getSharedPreferences(datastore, Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = mpref.edit();
		ed.putBoolean(key, value);
		ed.commit();
	}

	public static void storeValue(String key, float value){
		SharedPreferences mpref = context.getSharedPreferences(datastore, Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = mpref.edit();
		ed.putFloat(key, value);
		ed.commit();
	}

	public static String getStringValue(String key){
		return context.getSharedPreferences(datastore, Context.MODE_PRIVATE).getString(key, "");
	}

	public static int getIntValue(String key){
		SharedPreferences mpref = context.getSharedPreferences(datastore, Context.MODE_PRIVATE);
		return mpref.getInt(key, 0);
	}

	/**
	 * Reads the same file and default as getIntValue; the two return the same value for any key.
	 */
	public static int getIntValueRetailer(String key){
		SharedPreferences mpref = context.getSharedPreferences(datastore, Context.MODE_PRIVATE);
		return mpref.getInt(key, 0);
	}

	public static boolean getBooleanValue(String key){
		SharedPreferences mpref = context.getSharedPreferences(datastore, Context.MODE_PRIVATE);
		return mpref.getBoolean(key, false);
	}

	/**
	 * Clamps stored negatives to zero. For example, a stored -5 returns 0, while 7 returns 7.
	 */
	public static int getNonNegativeIntValue(String key){
		SharedPreferences mpref = context.getSharedPreferences(datastore, Context.MODE_PRIVATE);
		int value = mpref.getInt(key, 0);
		if (value <= 0) value = 0;
		return value;
	}

	public static float getFloatValue(String key){
		// The default is -1, so a missing key can be told apart from a stored zero.
		return context.getSharedPreferences(datastore, Context.MODE_PRIVATE).getFloat(key, -1f);
	}

	/**
	 * Empties only the main file. Values written with storeValuePermanent live in the "PER" file
	 * and are kept.
	 */
	public static void clearPreferences(){
		SharedPreferences settings = context.getSharedPreferences(datastore, Context.MODE_PRIVATE);
		settings.edit().clear().commit();
	}

	public static void storeValuePermanent(String key, String value){
		SharedPreferences mpref = context.getSharedPreferences(datastore+"PER", Context.MODE_PRIVATE);
		SharedPreferences.Editor ed = mpref.edit();
		ed.putString(key, value);
		ed.commit();
	}

	public static String getStringValuePermanent(String key){
		return context.getSharedPreferences(datastore+"PER", Context.MODE_PRIVATE).getString(key, "");
	}
}
