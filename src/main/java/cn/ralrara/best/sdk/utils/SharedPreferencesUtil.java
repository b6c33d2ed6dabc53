/*
 * Reads and writes string entries in Android SharedPreferences. Writes go through commit, which is
 * synchronous and returns whether the change was stored. Reads return null for a missing key.
 */
package cn.ralrara.best.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * Wraps one preferences file opened in multi-process mode, named "mydata" by default. One editor
 * is reused for every write to it; the methods taking spName use the file of that name.
 */
public class SharedPreferencesUtil{
	private static final String SP_NAME = "mydata";
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	private Context context;
	private static final int MODE = Context.MODE_MULTI_PROCESS;

	public SharedPreferencesUtil(Context context) {
		this.context = context;
		sp = context.getSharedPreferences(SP_NAME, MODE);
		editor = sp.edit();
	}

	public SharedPreferencesUtil(Context context, String spName) {
		this.context = context;
		sp = context.getSharedPreferences(spName, MODE);
		editor = sp.edit();
	}

	public boolean save(String key, String value) {
		// SP_NAME is a string constant and therefore interned, so this lock is shared by every
		// instance in the process.
		synchronized (SP_NAME) {
			editor.putString(key, value);
		}
		return editor.commit();
	}

	public boolean save(String key, String value, String spName) {
		// A fresh editor is opened for the named file on each call, separate from the shared one.
		SharedPreferences.Editor editor = context.getSharedPreferences(spName, MODE).edit();
		synchronized (spName) {
			editor.putString(key, value);
		}
		return editor.commit();
	}

	/**
	 * Acts on the file chosen in the constructor, not on any spName file.
	 */
	public boolean remove(String key) {
		editor.remove(key);
		return editor.commit();
	}

	public String read(String key) {
		synchronized (SP_NAME) {
			return sp.getString(key, null);
		}
	}

	public String read(String key, String spName) {
		synchronized (spName) {
			return context.getSharedPreferences(spName, MODE).getString(key, null);
		}
	}

	public boolean cleanData() {
		// Clears every entry of the constructor's file once committed.
		editor.clear();
		return editor.commit();
	}

	public Map<String, Object> getAll(String spName) {
		synchronized (spName) {
			// The cast is unchecked; values keep the types they were stored with.
			return (Map<String, Object>) context.getSharedPreferences(spName, MODE).getAll();
		}
	}
}
