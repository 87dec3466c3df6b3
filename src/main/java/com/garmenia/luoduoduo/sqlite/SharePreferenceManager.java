/*
 * Process-wide wrapper around one private SharedPreferences file, opened through the application
 * instance on first use. Each typed save writes a single key and commits synchronously, returning
 * whether the write reached storage. Each get returns the caller's default when the key is absent.
 * Listeners registered here see changes to that same file and stay registered until removed.
 */
package com.garmenia.luoduoduo.sqlite;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;

import com.garmenia.luoduoduo.MyApplication;

import java.util.Set;

public class SharePreferenceManager {
	/**
	 * Created on the first getInstence call and reused by every later call.
	 */
	private static SharePreferenceManager instence;
	
	private String name = "huashang_sp";
	private int mode = Context.MODE_PRIVATE;
	
	private SharedPreferences shareprefer;
	private SharePreferenceManager(){
		// Needs MyApplication.getInstance_2() to return a usable Context before the first
		// getInstence call.
		shareprefer = MyApplication.getInstance_2().getSharedPreferences(name, mode);
	}
	
	public static SharePreferenceManager getInstence(){
		if(instence==null){
			instence = new SharePreferenceManager();
		}
		return instence;
	}
	
	public boolean saveStringValue(String valueName,String value){
		return shareprefer.edit().putString(valueName, value).commit();
	}
	public String getStringValue(String valueName,String isNullvalue){
		return shareprefer.getString(valueName, isNullvalue);
	}
	
	public boolean saveIntValue(String valueName,int value){
		return shareprefer.edit().putInt(valueName, value).commit();
	}
	public int getIntValue(String valueName,int isNullvalue){
		return shareprefer.getInt(valueName, isNullvalue);
	}
	
	public boolean saveBooleanValue(String valueName,boolean value){
		return shareprefer.edit().putBoolean(valueName, value).commit();
	}
	public boolean getBooleanValue(String valueName,boolean isNullvalue){
		return shareprefer.getBoolean(valueName, isNullvalue);
	}
	
	public boolean saveLongValue(String valueName,long value){
		return shareprefer.edit().putLong(valueName, value).commit();
	}
	public long getLongValue(String valueName,long isNullvalue){
		return shareprefer.getLong(valueName, isNullvalue);
	}
	
	public boolean saveFloatValue(String valueName,float value){
		return shareprefer.edit().putFloat(valueName, value).commit();
	}
	public float getFloatValue(String valueName,float isNullvalue){
		return shareprefer.getFloat(valueName, isNullvalue);
	}
	
	public boolean saveSetValue(String valueName,Set<String> value){
		return shareprefer.edit().putStringSet(valueName, value).commit();
	}
	public Set<String> getSetValue(String valueName,Set<String> isNullvalue){
		return shareprefer.getStringSet(valueName, isNullvalue);
	}
	
	/**
	 * Unlike the save methods, the commit result is dropped, so callers cannot tell whether the
	 * removal was written.
	 */
	public void removeValue(String valueName){
		shareprefer.edit().remove(valueName).commit();
	}
	/**
	 * Removes every key in this file, not only keys written through this class.
	 */
	public void cleanSharePreference(){
		shareprefer.edit().clear().commit();
	}
	/**
	 * 注册监听器，不用的时候务必释放
	 * @param listener
	 */
	public void registerOnSharePreferenceChangerListener(OnSharedPreferenceChangeListener listener){
		// SharedPreferences holds listeners weakly, so the caller must keep a strong reference or
		// callbacks can stop arriving.
		shareprefer.registerOnSharedPreferenceChangeListener(listener);
	}
	public void unregisterOnSharePreferenceChangerListener(OnSharedPreferenceChangeListener listener){
		shareprefer.unregisterOnSharedPreferenceChangeListener(listener);
	}
	
	
	
}
