/*
 * Saves each card's id, level and nextlearn values to a timestamped text file in a JFlashcard
 * folder on external storage, and restores them by turning a chosen file back into UPDATE
 * statements. onButtonClick routes the two buttons. Backup reads the rows, formats them as
 * comma-separated lines and writes a new file. Restore opens a list dialog of the matching files,
 * and picking one reads it and hands the SQL to the database. Results and errors go through one
 * shared AlertDialog.Builder, and each report overwrites its title and message.
 */
package com.cyvarix.jflashcard;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Date;

import org.apache.http.impl.cookie.DateUtils;

public class CfgBackup extends Activity {
	private final String TAG = "CfgBackup";
	private final static int DIALOG_LOAD_FILE = 1000;
	
	DBAdapter db;
	/**
	 * File collapses the doubled separators, so this names the JFlashcard folder directly under
	 * external storage.
	 */
	private File mPath = new File(Environment.getExternalStorageDirectory() + "//JFlashcard//");
	private String mChosenFile;
    /**
     * writeBackupFile fills this with a 14-digit timestamp, giving the progress_*.txt names that
     * ExportFileFilter matches.
     */
    private final String saveFileName = "/progress_%1$s.txt";
    private String[] mFileList;
    AlertDialog.Builder alertBuilder;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		alertBuilder = new AlertDialog.Builder(this);
		db = ((MyApplication) getApplication()).db;
		setContentView(R.layout.cfgbackup);
	}

	public void onButtonClick(View v) {
        switch (v.getId()) {
			case R.id.btnBackup:
				BackupData();
				break;
			case R.id.btnRestore:
				RestoreData();
				break;
        }
	}
	
	private void BackupData()
	{
		Log.d(TAG, "get data");
		Cursor c = db.getCardsBackup();
		Log.d(TAG, "move cursor");
		// getBackupFile expects the cursor to sit on a row, so an empty result goes to the no-data
		// branch instead.
		if (c.moveToFirst()) {
			Log.d(TAG, "get xml");
			String backupFile = getBackupFile(c);
			Log.d(TAG, "write xml");
			if (writeBackupFile(backupFile)) {
				alertBuilder.setTitle("Backup");
				alertBuilder
						.setMessage(
								"Your progress has been saved successfully. You can restore your progress by clicking on the Restore button.")
						.setCancelable(true);
				alertBuilder.create().show();
			}
		} else
		{
			alertBuilder.setTitle("Backup");
			alertBuilder
					.setMessage(
							"No data to backup.")
					.setCancelable(true);
			alertBuilder.create().show();
		}
		c.close();
	}
	
	private String getBackupFile(Cursor c)
	{
		StringBuilder sb = new StringBuilder();
		
		// A do-while is used because the caller has already moved to the first row. Each row
		// becomes one line, e.g. id 5 and level 2 give "5,2," followed by the nextlearn text and
		// CRLF.
		do{
			Log.d(TAG, "write record");
			sb.append(DBAdapter.getInt(c, "id"));
			sb.append(",");
			sb.append(DBAdapter.getInt(c, "level"));
			sb.append(",");
			sb.append(DBAdapter.getString(c, "nextlearn"));
			sb.append("\r\n");
		}
		while (c.moveToNext());
		
		return sb.toString();
	}
	
	private boolean writeBackupFile(String backupData)
	{
		boolean result = true;
		File sdCard = Environment.getExternalStorageDirectory();
		
		try {
			if (sdCard.canWrite()) {
				File file;
				FileWriter backupWriter;

				// The name has second precision, so two backups in the same second share one name
				// and the later write replaces the earlier file.
				String sdate = DateUtils.formatDate(new Date(), "yyyyMMddHHmmss");
				
				file = new File(mPath.getAbsolutePath() + String.format(saveFileName, sdate));
				// The folder must exist before createNewFile, which would otherwise throw
				// IOException and land in the catch below.
				mPath.mkdirs();
				file.createNewFile();
				backupWriter = new FileWriter(file);
				try {
					backupWriter.write(backupData);
				} finally {
					backupWriter.close();
				}
			} else
			{
				alertBuilder.setTitle("Backup");
				alertBuilder
						.setMessage(
								"Unable to write the SD card.")
						.setCancelable(true);
				alertBuilder.create().show();
				result = false;
			}
		} catch (IOException e) {
			e.printStackTrace();
			alertBuilder.setTitle("Backup").setMessage("Unable to write the SD card.")
					.setCancelable(true).create().show();
			result = false;
		}
		
		return result;
	}
	
	private boolean RestoreData()
	{
		boolean result = true;
		
		if (mPath.canRead())
		{
			// showDialog keeps the dialog once created, so the old one is removed to build the file
			// list again.
			removeDialog(DIALOG_LOAD_FILE);
			showDialog(DIALOG_LOAD_FILE);
		}	else
		{
			alertBuilder.setTitle("Restore");
			alertBuilder
					.setMessage(
							"Unable to read the SD card.")
					.setCancelable(true);
			alertBuilder.create().show();
			result = false;
		}
	
		return result;
	}
	
	private boolean RestoreProgress(String strFile)
	{
		String sql = readBackupFile(mPath.getAbsolutePath() + "/" + strFile);
		// An unreadable file yields null, and nothing is restored.
		if (sql == null)
			return false;
		db.loadSqlStr(sql, true);
		return true;
	}
	
	// each line "id,level,nextlearn" becomes an UPDATE statement
	private String readBackupFile(String backupPath) {
		try (FileInputStream fstream = new FileInputStream(backupPath);
				BufferedReader reader = new BufferedReader(new InputStreamReader(
					fstream))) {
			String line = "";
			StringBuilder sb = new StringBuilder();
			while ((line = reader.readLine()) != null) {
				String[] lineArr = line.split(",");
				// Field 0 is id, field 1 is level and field 2 is nextlearn, and readLine has
				// already dropped the CRLF. For example, "5,2,x" becomes UPDATE CARD SET LEVEL =
				// 2, nextlearn = 'x' where id = 5; and each statement is appended directly after
				// the last. The numbers go through parseInt and the text through sqlEscapeString,
				// which quotes it.
				sb.append(String.format(
						"UPDATE CARD SET LEVEL = %1$s, nextlearn = %2$s where id = %3$s;",
								Integer.parseInt(lineArr[1].trim()),
								DatabaseUtils.sqlEscapeString(lineArr[2]),
								Integer.parseInt(lineArr[0].trim())));
			}
			Log.d(TAG, sb.toString());
			return sb.toString();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// This is reached only after an IOException, which RestoreProgress treats as nothing to
		// restore.
		return null;
	}
	
	private void loadFileList() {
		try {
			// Creates the folder so that a first restore still finds a directory to list.
			mPath.mkdirs();
		} catch (SecurityException e) {
			Log.e(TAG, "unable to write on the sd card " + e.toString());
		}
		
		if (mPath.exists()) {
			FilenameFilter filter = new ExportFileFilter();
			
			// File.list returns null if the folder cannot be listed, and onCreateDialog checks for
			// that.
			mFileList = mPath.list(filter);
		} else {
			mFileList = new String[0];
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		
		switch(id) {
		case DIALOG_LOAD_FILE:
			builder.setTitle("Choose file to restore");
			
			loadFileList();
			
			// Here the dialog is returned without being shown.
			if(mFileList == null) {
				Log.e(TAG, "Showing file picker before loading the file list");
				dialog = builder.create();
				return dialog;
			}
			builder.setItems(mFileList, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// which indexes the same array the items were built from, since loadFileList
					// ran just before.
					mChosenFile = mFileList[which];
					if (CfgBackup.this.RestoreProgress(mChosenFile)) {
						alertBuilder.setTitle("Restore");
						alertBuilder
								.setMessage(
										"Your progress has been restored from the backup file.")
								.setCancelable(true);
						alertBuilder.create().show();
					}
				}
			});
			break;
		}
		// show() both creates and displays the dialog, which showDialog then keeps until
		// removeDialog.
		dialog = builder.show();
		return dialog;
	}
	
	/**
	 * Keeps only names shaped like the saved files, with the progress_ prefix and the .txt suffix.
	 */
	class ExportFileFilter implements FilenameFilter {
		public boolean accept(File dir, String name) {
			return(name.endsWith(".txt") && name.startsWith("progress_"));
		}
	}
}
