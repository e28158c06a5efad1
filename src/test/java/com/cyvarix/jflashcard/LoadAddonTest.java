/*
 * Starts LoadAddon with a pack id, a pack name and a SQL script in its extras; it runs the script
 * against the shared database, shows a toast and finishes. Loading the same pack id a second time
 * is refused, and a script with a failing statement leaves none of its earlier statements applied.
 */
package com.cyvarix.jflashcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoadAddonTest {

	/**
	 * %1$d lets one format argument fill the pack id, the category id and the category's pack.
	 */
	private static final String PACK = "INSERT INTO pack (pid, pname, pkgname) VALUES (%1$d, 'Extra', 'com.example.extra');"
			+ "INSERT INTO cat (cid, cname, pid) VALUES (%1$d, 'Colours', %1$d);";

	private static LoadAddon load(int pid, String sql) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoadAddon.class)
				.putExtra("pid", pid).putExtra("pname", "Extra").putExtra("sql", sql);
		return Robolectric.buildActivity(LoadAddon.class, intent).setup().get();
	}

	@Test
	public void addonPackLoadsOnce() {
		// Adds one card to the new category 6, so six categories then exist and that category has
		// one new card.
		String sql = String.format(PACK, 6) + "INSERT INTO card (id, text1, text2, text3, text4, cid) VALUES (100, '赤', 'red', 'あか', 'aka', 6)";
		LoadAddon a = load(6, sql);
		assertTrue(a.isFinishing());
		assertEquals("Set up successful for Extra!", ShadowToast.getTextOfLatestToast());
		assertEquals(6, a.db.getCats().getCount());
		assertEquals(1, a.db.getNewCardsCount(6));

		// Same pack with a different card id: if the script ran again, card 101 would make the new
		// count 2, so 1 shows it was skipped.
		a = load(6, sql.replace("100", "101"));
		assertEquals("Extra has already been set up!", ShadowToast.getTextOfLatestToast());
		assertEquals(1, a.db.getNewCardsCount(6));
	}

	@Test
	public void badAddonSqlLeavesTheDatabaseAsItWas() {
		// The pack and category inserts come before a statement on a missing table; pack 7 staying
		// unloaded and the count staying at five show the whole script was undone.
		LoadAddon a = load(7, String.format(PACK, 7) + "INSERT INTO nosuchtable VALUES (1)");
		assertFalse(a.db.checkPackLoaded(7));
		assertEquals(5, a.db.getCats().getCount());
	}
}
