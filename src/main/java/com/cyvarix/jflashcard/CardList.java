/*
 * Lists every pack from the database as a check box whose state mirrors the pack's hidden flag,
 * and writes changes back. onCreate loads the packs once into a cursor the activity manages. The
 * adapter's binder fills each box from the current row, and onClick turns a toggle into a database
 * update using the pack id stored in the box's tag.
 */
package com.cyvarix.jflashcard;

import android.app.ListActivity;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.SimpleCursorAdapter.ViewBinder;

public class CardList extends ListActivity {
	
	private String TAG = "CARD LIST";

	DBAdapter db;
	ListView lv;
	private Cursor c;
	int cid = 1;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.cfgpack);
		
		db = ((MyApplication) getApplication()).db;
		
		// get all packs from the database
		c = db.getAllPacks();
		
    	// The activity now deactivates, requeries and closes this cursor along with its own
    	// lifecycle.
    	startManagingCursor(c);
    	
		SimpleCursorAdapter cursorAdapter = 
			new SimpleCursorAdapter(this, 
	    			R.layout.cfgpackcontent,
					c, 
		            new String[] {"pname"}, 
					new int[] {R.id.chkPack});
		    
		cursorAdapter.setViewBinder(new ViewBinder(){
	        @Override
	        public boolean setViewValue(View view, Cursor cursor,
	                int columnIndex) {
	        	Log.d(TAG, String.valueOf(columnIndex));
	        	Log.d(TAG, cursor.getString(columnIndex));
	        	
	        	columnIndex = cursor.getColumnIndexOrThrow("hidden");
	        	Log.d(TAG, String.valueOf(columnIndex));

	        	// a checked box means the pack is not hidden
	        	CheckBox cb = (CheckBox)view;
	        	cb.setChecked(cursor.getInt(columnIndex) == 0);
	        	int pid = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
	        	// The pack id travels in the tag so onClick can tell which row was toggled.
	        	cb.setTag(pid);
	        	
	            // Returning false lets the adapter bind the column itself afterwards, which puts
	            // the pack name into the box's text.
	            return false;
	        }
	    });
		
		setListAdapter(cursorAdapter);
	}

	public void onClick(View v)
	{
		Log.d(TAG, "clicked!" + String.valueOf(v.getId()));
		switch(v.getId())
		{
			case R.id.chkPack:
				CheckBox cb = (CheckBox)v;
				// The box has already toggled when the click arrives, so an unchecked box now
				// means the pack is hidden.
				int pid = (Integer)v.getTag();

				Log.d(TAG, String.valueOf(pid) + " is " + (cb.isChecked()?"checked":"not checked"));
				
				db.updatePackHidden(pid, !cb.isChecked());
				
				break;
		}
	}
}
