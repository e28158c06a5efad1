/*
 * Saves and reads which card columns appear on the front and back of a flashcard, as four column
 * names in the private "jfoptions" preferences. setFaceBack takes positions in the cardfacecolumns
 * array resource and stores the names found there. GetColumnPos turns a stored name back into its
 * position, so callers can move between names and positions.
 */
package com.cyvarix.jflashcard.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.cyvarix.jflashcard.R;

public class SharedPrefHelper {

	private static final String PREF_FACE = "face";
	private static final String PREF_FACE1 = "face1";
	private static final String PREF_BACK = "back";
	private static final String PREF_BACK1 = "back1";
	private static final String PREFS_NAME = "jfoptions";
	Activity context;

	public SharedPrefHelper(Activity ctx) {
		context = ctx;
	}

	/**
	 * Linear search over cardfacecolumns that returns -1 when no entry equals col, for example a
	 * null col.
	 */
	public int GetColumnPos(String col) {
		Log.d("SP", col);

		String[] lsColumn = context.getResources().getStringArray(
				R.array.cardfacecolumns);
		for (int i = 0; i < lsColumn.length; ++i) {
			Log.d("SP", lsColumn[i]);
			if (lsColumn[i].equals(col))
				return i;
		}
		
		return -1;
	}

	public String getFace() {

		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(PREF_FACE, "text1");
	}
	
	public String getFace1() {

		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(PREF_FACE1, "text3");
	}

	public String getBack() {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(PREF_BACK, "text2");
	}
	
	public String getBack1() {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(PREF_BACK1, "");
	}
	
	/**
	 * Each index must lie within cardfacecolumns, or an ArrayIndexOutOfBoundsException is thrown
	 * before anything is saved.
	 */
	public void setFaceBack(int newface, int newface1,int newback, int newback1)
	{
		String[] lsColumn = context.getResources().getStringArray(
				R.array.cardfacecolumns);
		setFaceBackInternal(lsColumn[newface], lsColumn[newface1], lsColumn[newback], lsColumn[newback1]);
	}

	private void setFaceBackInternal(String newface,String newface1,  String newback, String newback1) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(PREF_FACE, newface);
		editor.putString(PREF_FACE1, newface1);
		editor.putString(PREF_BACK, newback);
		editor.putString(PREF_BACK1, newback1);

		// commit blocks until all four values are written together as a single edit.
		editor.commit();
	}
	
}
