/*
 * Drives the backup screen under Robolectric. Clicking backup writes the studied cards to a
 * timestamp-named text file in a JFlashcard folder on external storage, and clicking restore lists
 * those files and reloads the chosen one. The studied helper dumps the same rows in the same
 * layout, so comparing its output with the file bytes checks the file format exactly.
 */
package com.cyvarix.jflashcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Environment;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CfgBackupTest {

	/**
	 * Each button reports its outcome in an alert dialog, read back here as text.
	 */
	private static String message() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/**
	 * One line per studied card, id, level and due time joined by commas and ended with CRLF,
	 * matching the backup file byte for byte.
	 */
	private static String studied(DBAdapter db) {
		Cursor c = db.getCardsBackup();
		String s = "";
		while (c.moveToNext())
			s += c.getInt(0) + "," + c.getInt(1) + "," + c.getString(2) + "\r\n";
		c.close();
		return s;
	}

	@Test
	public void backupThenRestorePutsProgressBack() throws Exception {
		CfgBackup a = Robolectric.buildActivity(CfgBackup.class).setup().get();
		a.db.updateLevel(2, 3, 100);
		a.db.updateLevel(5, 1, 20);
		String saved = studied(a.db);

		a.findViewById(R.id.btnBackup).performClick();
		assertTrue(message().startsWith("Your progress has been saved"));
		File[] files = new File(Environment.getExternalStorageDirectory(), "JFlashcard").listFiles();
		assertEquals(1, files.length);
		// The name is progress_ followed by a fourteen-digit stamp.
		assertTrue(files[0].getName().matches("progress_\\d{14}\\.txt"));
		assertEquals(saved, new String(Files.readAllBytes(files[0].toPath())));

		// Progress changes after the save: card 2 is reset and card 7 becomes studied, so the
		// restore has something to put back.
		a.db.updateLevel(2, 0, 0);
		a.db.updateLevel(7, 4, 0);
		a.findViewById(R.id.btnRestore).performClick();
		ShadowAlertDialog chooser = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		// Restore first shows a chooser whose items are the backup file names.
		assertEquals(files[0].getName(), chooser.getItems()[0]);
		chooser.clickOnItem(0);
		assertTrue(message().startsWith("Your progress has been restored"));
		// startsWith allows for card 7, studied after the backup, still being listed after the
		// restored rows.
		assertTrue(studied(a.db).startsWith(saved));
	}

	@Test
	public void backupWithNothingStudiedSaysSo() {
		CfgBackup a = Robolectric.buildActivity(CfgBackup.class).setup().get();
		a.findViewById(R.id.btnBackup).performClick();
		assertEquals("No data to backup.", message());
		// File.list returns null when the folder does not exist, so this checks that no folder was
		// created at all.
		assertEquals(null, new File(Environment.getExternalStorageDirectory(), "JFlashcard").list());
	}
}
