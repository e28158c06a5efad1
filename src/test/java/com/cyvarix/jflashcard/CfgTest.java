/*
 * Checks the three settings lists under Robolectric, where each row is a CheckBox. Unticking a
 * pack, a pack in the card list, or a category hides it from the launcher, and the launcher is
 * rebuilt for every count. The first start has five categories, so the launcher count drops from
 * five to four and returns to five once the box is ticked again. The pack test also checks that
 * the box text carries a market link and that linkToMarket starts a VIEW intent with a market
 * search.
 */
package com.cyvarix.jflashcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ListActivity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.widget.CheckBox;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CfgTest {

	/**
	 * Builds the row view for position i straight from the adapter, with no view to recycle, and
	 * casts it to the CheckBox each row is.
	 */
	private static CheckBox row(ListActivity a, int i) {
		ListView lv = a.getListView();
		return (CheckBox) lv.getAdapter().getView(i, null, lv);
	}

	/**
	 * A fresh launcher each call, so the count reflects the database as it is now.
	 */
	private static int launcherRows() {
		return Robolectric.buildActivity(Main.class).setup().get().getListView().getCount();
	}

	@Test
	public void packBoxHidesAndShowsThePackWithAMarketLink() {
		CfgPack a = Robolectric.buildActivity(CfgPack.class).setup().get();
		// Row 1 is the Basic pack, ticked because it starts visible.
		assertEquals(5, a.getListView().getCount());
		CheckBox box = row(a, 1);
		assertTrue(box.isChecked());
		assertEquals("Basic", box.getText().toString());
		URLSpan[] links = ((Spanned) box.getText()).getSpans(0, box.length(), URLSpan.class);
		assertEquals("market://details?id=com.cyvarix.jflashcard", links[0].getURL());

		box.performClick();
		assertFalse(box.isChecked());
		// Hiding this pack removes one category from both the launcher and the category screen.
		assertEquals(4, launcherRows());
		assertEquals(4, Robolectric.buildActivity(CfgCat.class).setup().get().getListView().getCount());
		box.performClick();
		assertEquals(5, launcherRows());

		a.linkToMarket();
		Intent market = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertTrue(market.getDataString().startsWith("market://search?q="));
	}

	@Test
	public void cardListBoxHidesThePack() {
		CardList a = Robolectric.buildActivity(CardList.class).setup().get();
		assertEquals(5, a.getListView().getCount());
		CheckBox box = row(a, 0);
		assertEquals("Lite", box.getText().toString());
		box.performClick();
		assertFalse(box.isChecked());
		assertEquals(4, launcherRows());
		// A new CardList reads the unticked state back from the database, so the click was stored
		// and not only drawn on the box.
		assertFalse(row(Robolectric.buildActivity(CardList.class).setup().get(), 0).isChecked());
	}

	@Test
	public void categoryBoxHidesAndShowsTheCategory() {
		CfgCat a = Robolectric.buildActivity(CfgCat.class).setup().get();
		assertEquals(5, a.getListView().getCount());
		// Row 4 is the last of the five categories.
		CheckBox box = row(a, 4);
		assertEquals("Verbs", box.getText().toString());
		assertTrue(box.isChecked());
		box.performClick();
		assertFalse(box.isChecked());
		assertEquals(4, launcherRows());
		box.performClick();
		assertEquals(5, launcherRows());
	}
}
