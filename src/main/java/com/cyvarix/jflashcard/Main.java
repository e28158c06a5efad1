/*
 * Shows one list row per category from the database, each with its counts of new and due cards and
 * a progress percentage, and starts the study screen for a tapped row or a settings screen for a
 * chosen menu item. onResume refills cids and cnames in the same order as the rows, so one list
 * position indexes all three, and onListItemClick relies on that. A menu item's id is its index in
 * MENU, which also indexes SCREENS, so the two arrays must keep the same length and order.
 */
package com.cyvarix.jflashcard;

import android.app.ListActivity;
import android.content.Intent;
import android.database.Cursor;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * The launcher: lists the categories to learn with their figures, and opens the other screens
 * from its menu.
 */
public class Main extends ListActivity {

	/**
	 * The position of each title picks the activity at the same position in SCREENS.
	 */
	private static final String[] MENU = { "Packs", "Card list", "Categories", "Backup" };
	private static final Class<?>[] SCREENS = { CfgPack.class, CardList.class, CfgCat.class, CfgBackup.class };

	/**
	 * Taken from the application object on every resume; this activity never opens or closes it.
	 */
	DBAdapter db;
	/**
	 * Filled in cursor order in step with the adapter rows, so a clicked position maps straight to
	 * its category.
	 */
	ArrayList<Integer> cids = new ArrayList<Integer>();
	ArrayList<String> cnames = new ArrayList<String>();

	// rebuilt each time, so changes made on the other screens show when the user comes back
	@Override
	protected void onResume() {
		super.onResume();
		db = ((MyApplication) getApplication()).db;
		ArrayList<String> rows = new ArrayList<String>();
		// Cleared first, or each resume would append a second copy and positions would no longer
		// match the rows.
		cids.clear();
		cnames.clear();
		Cursor c = db.getCats();
		while (c.moveToNext()) {
			int cid = DBAdapter.getInt(c, DBAdapter.Cat.CID);
			String cname = DBAdapter.getString(c, DBAdapter.Cat.CNAME);
			cids.add(cid);
			cnames.add(cname);
			rows.add(cname + "\nNew: " + db.getNewCardsCount(cid) + "  Due: "
					+ db.getExpiredCardsCount(cid) + "  Progress: " + db.getProgress(cid) + "%");
		}
		// The rows are plain strings built inside the loop, so nothing reads the cursor after
		// this.
		c.close();
		setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Intent intent = new Intent(this, DisplayCard.class);
		// The study screen reads the category back from these extras and shows the name as its
		// title.
		intent.putExtra("cid", cids.get(position));
		intent.putExtra("cname", cnames.get(position));
		startActivity(intent);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Id and order both equal the index, which onOptionsItemSelected uses to look up SCREENS.
		for (int i = 0; i < MENU.length; i++)
			menu.add(Menu.NONE, i, i, MENU[i]);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The id indexes SCREENS directly, so only ids 0 to 3, the ones added in
		// onCreateOptionsMenu, are valid.
		startActivity(new Intent(this, SCREENS[item.getItemId()]));
		return true;
	}
}
