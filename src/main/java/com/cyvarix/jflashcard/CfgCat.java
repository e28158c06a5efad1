/*
 * Lists every category as a check box that is checked while the category is not hidden, and saves
 * each toggle. The cursor from getAllCats feeds the adapter. The binder sets each box from the
 * hidden column and stores the row's _id in its tag, and onClick reads that tag to update the
 * category's hidden flag.
 */
package com.cyvarix.jflashcard;

import android.app.ListActivity;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SimpleCursorAdapter;
import android.widget.SimpleCursorAdapter.ViewBinder;

public class CfgCat extends ListActivity {
	
	private String TAG = "CFG CAT";

	DBAdapter db;
	private Cursor c;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.cfgcat);
		
		db = ((MyApplication) getApplication()).db;
		
		// get all categories from the database
		c = db.getAllCats();
		
    	// The activity now deactivates, requeries and closes this cursor along with its own
    	// lifecycle.
    	startManagingCursor(c);
    	
		SimpleCursorAdapter cursorAdapter = 
			new SimpleCursorAdapter(this, 
	    			R.layout.cfgcatcontent,
					c, 
		            new String[] {"cname"}, 
					new int[] {R.id.chkCat});
		    
		cursorAdapter.setViewBinder(new ViewBinder(){
	        @Override
	        public boolean setViewValue(View view, Cursor cursor,
	                int columnIndex) {
	        	Log.d(TAG, String.valueOf(columnIndex));
	        	Log.d(TAG, cursor.getString(columnIndex));
	        	
	        	columnIndex = cursor.getColumnIndexOrThrow("hidden");
	        	Log.d(TAG, String.valueOf(columnIndex));

	        	// a checked box means the category is not hidden
	        	CheckBox cb = (CheckBox)view;
	        	cb.setChecked(cursor.getInt(columnIndex) == 0);
	        	int cid = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
	        	// onClick reads this id back to know which category was toggled.
	        	cb.setTag(cid);
	        	
	            // Returning false lets the adapter then bind cname itself, which sets the box's
	            // text.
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
			case R.id.chkCat:
				CheckBox cb = (CheckBox)v;
				int cid = (Integer)v.getTag();

				Log.d(TAG, String.valueOf(cid) + " is " + (cb.isChecked()?"checked":"not checked"));
				
				// The click arrives after the toggle, so an unchecked box is saved as hidden.
				db.updateCatHidden(cid, !cb.isChecked());
				
				break;
		}
	}
}
