/*
 * Exercises the launcher on a first-start database and on an upgrade from an older schema. The
 * first test checks the row text, the extras handed to the study screen, the menu-to-screen
 * mapping, and that a pause and resume refreshes the rows after the database changes. The second
 * builds a version 3 database by hand, without card.hidden and with one pack, then opens it
 * through DBAdapter and checks that learnt levels survive while the missing content is added back.
 */
package com.cyvarix.jflashcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

	@Test
	public void firstStartListsCategoriesAndOpensScreens() {
		ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
		Main main = controller.get();
		ListView list = main.getListView();
		assertEquals(5, list.getCount());
		// Greetings, category 1, starts with three cards and none studied.
		assertEquals("Greetings\nNew: 3  Due: 0  Progress: 0%", list.getItemAtPosition(0));

		shadowOf(list).performItemClick(1);
		Intent study = shadowOf(main).getNextStartedActivity();
		assertEquals(DisplayCard.class.getName(), study.getComponent().getClassName());
		// Position 1 is Numbers, category id 2.
		assertEquals(2, study.getIntExtra("cid", 0));
		assertEquals("Numbers", study.getStringExtra("cname"));

		Class<?>[] screens = { CfgPack.class, CardList.class, CfgCat.class, CfgBackup.class };
		for (int i = 0; i < screens.length; i++) {
			// RoboMenuItem(i) carries id i, the index Main uses in SCREENS; this array mirrors
			// that one, so a reorder there fails here.
			main.onOptionsItemSelected(new RoboMenuItem(i));
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}

		// changes made elsewhere show when the user comes back
		main.db.updatePackHidden(2, true);
		// Hiding pack 2 drops a category from the list, and raising card 1 of Greetings to level 5
		// moves it from new to due.
		main.db.updateLevel(1, 5, -60);
		// The rows are only built in onResume, so the changes show after a pause and resume; the
		// ListView is kept and only its adapter is replaced.
		controller.pause().resume();
		assertEquals(4, list.getCount());
		assertEquals("Greetings\nNew: 2  Due: 1  Progress: 33%", list.getItemAtPosition(0));
	}

	@Test
	public void upgradeKeepsLevelsAndAddsWhatIsMissing() {
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		// The shared connection is closed first so the database file can be deleted and rebuilt.
		app.db.close();
		app.deleteDatabase("carddb");
		// a version 3 database: no card.hidden, one pack loaded, one card learnt
		SQLiteDatabase old = app.openOrCreateDatabase("carddb", 0, null);
		old.execSQL("CREATE TABLE pack (pid INTEGER PRIMARY KEY, pname TEXT, hidden INTEGER DEFAULT 0, pkgname TEXT)");
		old.execSQL("CREATE TABLE cat (cid INTEGER PRIMARY KEY, cname TEXT, pid INTEGER, progress INTEGER DEFAULT 0, hidden INTEGER DEFAULT 0)");
		old.execSQL("CREATE TABLE card (id INTEGER PRIMARY KEY, text1 TEXT, text2 TEXT, text3 TEXT, text4 TEXT, level INTEGER DEFAULT 0, nextlearn TEXT, cid INTEGER)");
		old.execSQL("INSERT INTO pack (pid, pname) VALUES (1, 'Lite')");
		old.execSQL("INSERT INTO cat (cid, cname, pid) VALUES (1, 'Greetings', 1)");
		old.execSQL("INSERT INTO card (id, text1, level, nextlearn, cid) VALUES (1, 'x', 4, '2000-01-01 00:00:00', 1)");
		// Stamping version 3 makes the next open treat this file as an older schema to upgrade.
		old.setVersion(3);
		old.close();

		DBAdapter db = new DBAdapter(app).open();
		Cursor c = db.getCardsBackup();
		assertTrue(c.moveToFirst());
		assertEquals(4, DBAdapter.getInt(c, DBAdapter.Card.LEVEL));
		// Only the learnt card is studied after the upgrade.
		assertEquals(1, c.getCount());
		c.close();
		assertEquals(1, db.getExpiredCardsCount(1));
		// Greetings now holds the learnt card, due, plus two new cards, and all five categories
		// exist, so the missing content was added while card 1 kept level 4.
		assertEquals(2, db.getNewCardsCount(1));
		assertEquals(5, db.getCats().getCount());
	}
}
