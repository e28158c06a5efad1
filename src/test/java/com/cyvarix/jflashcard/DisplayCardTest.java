/*
 * Runs the study screen for one category under Robolectric and reads its state two ways: the text
 * of the ViewFlipper's current view, and the studied cards from getCardsBackup turned into a level
 * and minutes until due. Tapping the flipper turns the card over, and the Yes, No and Not sure
 * buttons grade the shown card, set its level and next due time, and move on. Further tests cover
 * the top level, a category whose cards are all hidden, and card faces chosen through
 * SharedPrefHelper.
 */
package com.cyvarix.jflashcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyvarix.jflashcard.util.SharedPrefHelper;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DisplayCardTest {

	/**
	 * The category travels in the same extras the launcher sets.
	 */
	private DisplayCard start(int cid, String cname) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DisplayCard.class)
				.putExtra("cid", cid).putExtra("cname", cname);
		return Robolectric.buildActivity(DisplayCard.class, intent).setup().get();
	}

	private static String shown(Activity a) {
		// The text is whichever flipper child is showing, so turning the card over changes which
		// TextView this reads.
		return ((TextView) ((ViewFlipper) a.findViewById(R.id.vfCard)).getCurrentView()).getText().toString();
	}

	private static void answer(Activity a, int button) {
		a.findViewById(button).performClick();
	}

	/** id -> { level, minutes until nextlearn } of the studied cards */
	private static Map<Integer, long[]> studied(DisplayCard a) throws Exception {
		Map<Integer, long[]> m = new HashMap<Integer, long[]>();
		Cursor c = a.db.getCardsBackup();
		while (c.moveToNext()) {
			// The stored time is parsed with this pattern, and rounding to whole minutes absorbs
			// the time the test itself takes: a card due in 60 minutes read 150 ms later gives
			// 59.9975, which rounds to 60.
			long due = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(c.getString(2)).getTime();
			m.put(c.getInt(0), new long[] { c.getInt(1), Math.round((due - System.currentTimeMillis()) / 60000.0) });
		}
		c.close();
		return m;
	}

	@Test
	public void studyAnswersMoveLevelsAndCards() throws Exception {
		DisplayCard a = start(2, "Numbers");
		assertEquals("Numbers", a.getTitle());
		// The front shows two lines; one tap shows the back and a second tap returns to the front.
		assertEquals("一\nいち", shown(a));
		a.findViewById(R.id.vfCard).performClick();
		assertEquals("one\n", shown(a));
		a.findViewById(R.id.vfCard).performClick();
		assertEquals("一\nいち", shown(a));

		// Yes on card 4 sets level 1, due in 60 minutes; No on card 5 keeps level 0, due in 20
		// minutes; Not sure leaves card 6 at level 0.
		answer(a, R.id.btnYes);
		assertEquals("二\nに", shown(a));
		answer(a, R.id.btnNo);
		answer(a, R.id.btnNotSure);
		Map<Integer, long[]> m = studied(a);
		assertEquals(3, m.size());
		assertEquals(1, m.get(4)[0]);
		assertEquals(60, m.get(4)[1]);
		assertEquals(0, m.get(5)[0]);
		assertEquals(20, m.get(5)[1]);
		assertEquals(0, m.get(6)[0]);

		// nothing due or new: the toast gives the wait, and study goes on with the soonest cards
		assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("come back in 19 minutes"));
		// Card 5, due in about 20 minutes, comes back as the soonest; the toast's 19 is one below
		// the rounded 20 that studied reads.
		assertEquals("二\nに", shown(a));
	}

	@Test
	public void levelStaysAtTheTopAndTheRatingBarShowsIt() throws Exception {
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		// Card 7 is put at level 5 before the screen opens, so the first card shown is already at
		// the top.
		app.db.updateLevel(7, 5, -1);
		DisplayCard a = start(3, "Family");
		assertEquals("母\nはは", shown(a));
		assertEquals(5, ((RatingBar) a.findViewById(R.id.rbLevel)).getRating(), 0);
		answer(a, R.id.btnYes);
		// Yes at level 5 keeps level 5 and puts the next due time 8640 minutes ahead, which is six
		// days.
		assertEquals(5, studied(a).get(7)[0]);
		assertEquals(8640, studied(a).get(7)[1]);
		// The bar reads 0 although card 7 stays at 5, so it follows the card now shown, not the
		// one just graded.
		assertEquals(0, ((RatingBar) a.findViewById(R.id.rbLevel)).getRating(), 0);
	}

	@Test
	public void answeringWhenAllCardsAreHiddenChangesNothing() throws Exception {
		MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
		// Every card of category 2 is hidden before the screen opens, leaving no card for Yes to
		// grade.
		app.db.loadSqlStr("update card set hidden = 1 where cid = 2", false);
		DisplayCard a = start(2, "Numbers");
		answer(a, R.id.btnYes);
		assertEquals(0, studied(a).size());
	}

	@Test
	public void chosenCardFacesAreShown() {
		Activity main = Robolectric.buildActivity(Main.class).setup().get();
		SharedPrefHelper prefs = new SharedPrefHelper(main);
		// setFaceBack picks the columns for each face; GetColumnPos maps a column name back to its
		// position and gives -1 for TEXT1.
		prefs.setFaceBack(3, 4, 1, 2);
		assertEquals(3, prefs.GetColumnPos(prefs.getFace()));
		assertEquals(4, prefs.GetColumnPos(prefs.getFace1()));
		assertEquals(-1, prefs.GetColumnPos("TEXT1"));

		// The faces are set before DisplayCard starts, so the new screen picks up the stored
		// choice; the Main instance only supplies a Context.
		DisplayCard a = start(2, "Numbers");
		assertEquals("ichi\n", shown(a));
		a.findViewById(R.id.vfCard).performClick();
		assertEquals("one\nいち", shown(a));
	}
}
