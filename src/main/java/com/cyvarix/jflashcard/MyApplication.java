package com.cyvarix.jflashcard;

import android.app.Application;

public class MyApplication extends Application {

	// the one database connection, read by every screen
	DBAdapter db;

	@Override
	public void onCreate() {
		super.onCreate();
		db = new DBAdapter(this);
		db.open();
	}
}
