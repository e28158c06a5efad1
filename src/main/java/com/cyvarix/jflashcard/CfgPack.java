/*
 * Lists every pack as a check box that reflects and updates its hidden flag. The pack name appears
 * as a market link built from the row's pkgname. The binder fills each row's single view with both
 * the checked state and the link, and onClick saves toggles through the id kept in the tag.
 * linkToMarket opens a market search.
 */
package com.cyvarix.jflashcard;

import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SimpleCursorAdapter;
import android.widget.SimpleCursorAdapter.ViewBinder;
import android.widget.TextView;

public class CfgPack extends ListActivity {

	private String TAG = "CFG PACK";

	DBAdapter db;
	private Cursor c;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.cfgpack);

		db = ((MyApplication) getApplication()).db;

		// get all packs from the database
		c = db.getAllPacks();

		startManagingCursor(c);

		SimpleCursorAdapter cursorAdapter = new SimpleCursorAdapter(this,
				R.layout.cfgpackcontent, c,
				new String[] { "pname" },
				new int[] { R.id.chkPack });

		cursorAdapter.setViewBinder(new ViewBinder() {
			@Override
			public boolean setViewValue(View view, Cursor cursor,
					int columnIndex) {
				Log.d(TAG, String.valueOf(columnIndex)
						+ String.valueOf(cursor.getString(columnIndex)));
				// The column passed in is pname, but the binder reads hidden, _id, pkgname and
				// pname by name instead.
				columnIndex = cursor.getColumnIndexOrThrow("hidden");

				CheckBox cb = (CheckBox)view;
	        	cb.setChecked(cursor.getInt(columnIndex) == 0);
	        	int pid = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
	        	cb.setTag(pid);
	        	
				// the same view also shows the pack name as a market link
				TextView tvMarketLink = (TextView) view;
				Log.d(TAG, tvMarketLink.getText().toString());
				tvMarketLink.setText(Html.fromHtml("<a href=\"market://details?id="
								+ cursor.getString(cursor
										.getColumnIndexOrThrow("pkgname"))
								+ "\">"
								+ cursor.getString(cursor
										.getColumnIndexOrThrow("pname"))
								+ "</a>"));
				Log.d(TAG, tvMarketLink.getText().toString());
				// Without LinkMovementMethod the anchor is shown, but tapping it does nothing.
				tvMarketLink.setMovementMethod(LinkMovementMethod.getInstance());
	    	
	            // Returning true stops the adapter from replacing the link text with the plain
	            // pname value.
	            return true;
	        }
	    });

		setListAdapter(cursorAdapter);
	}
	
	public void linkToMarket() {

		// ACTION_VIEW with a market URI is handed to whichever app can open it.
		Intent marketIntent = new Intent(Intent.ACTION_VIEW).setData(Uri
				.parse("market://search?q=Sample+Developer"));

		startActivity(marketIntent);
	}

	public void onClick(View v) {
		Log.d(TAG, "clicked!" + String.valueOf(v.getId()));
		switch (v.getId()) {
		case R.id.chkPack:
			CheckBox cb = (CheckBox) v;
			// This is the pack id the binder stored in the tag.
			int pid = (Integer) v.getTag();

			Log.d(TAG, String.valueOf(pid) + " is "
					+ (cb.isChecked() ? "checked" : "not checked"));

			// The box has toggled before onClick runs, so an unchecked box stores hidden as true.
			db.updatePackHidden(pid, !cb.isChecked());

			break;
		}
	}
}
