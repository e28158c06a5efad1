/*
 * Loads one add-on pack into the database from the "pid", "pname" and "sql" extras, shows a toast
 * with the result, and closes right away. If a pack row with that id already exists, the SQL is
 * skipped.
 */
package com.cyvarix.jflashcard;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

public class LoadAddon extends Activity {

	private String TAG = "LoadAddon";
	DBAdapter db;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		db = ((MyApplication) getApplication()).db;

		setContentView(R.layout.loadaddon);
		// Retrieve the extras that were set by the calling activity
		Bundle bundle = getIntent().getExtras();
		int pid = bundle.getInt("pid");
		Log.d(TAG, "" + pid);
		String pname = bundle.getString("pname");
		this.setTitle(pname);
		String sql = bundle.getString("sql");
		TextView tv = findViewById(R.id.tvLoading);
		tv.setText("Loading data for " + pname);

		// Skipping a pack that is already loaded keeps its statements from running a second time.
		if (db.checkPackLoaded(pid)) {
			Toast.makeText(this, pname + " has already been set up!",
					Toast.LENGTH_LONG).show();
		} else {
			// Runs the statements inside a single transaction, so they are committed together.
			db.loadSqlStr(sql, true);
			Toast.makeText(this, "Set up successful for " + pname + "!",
					Toast.LENGTH_LONG).show();
		}

		// The activity has no ongoing interaction, so it finishes within onCreate.
		finish();
	}

}
