package com.cyvarix.jflashcard;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DBAdapter {

	private static final String TAG = "DBAdapter"; // for LogCat

	private static final String DATABASE_NAME = "carddb"; // name of our
															// database
	private static final int DATABASE_VERSION = 4; // version of our database
	private static SimpleDateFormat sdf = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	// The following are the database table names used
	private static final String TABLE_CARD = "card";
	private static final String TABLE_CAT = "cat";
	private static final String TABLE_PACK = "pack";
	/**
	 * Table card
	 */
	public class Card {
		public static final String ID = "id";
		public static final String TEXT1 = "text1";
		public static final String TEXT2 = "text2";
		public static final String TEXT3 = "text3";
		public static final String TEXT4 = "text4";
		public static final String LEVEL = "level";
		public static final String NEXTLEARN = "nextlearn";
		public static final String CID = "cid";
		public static final String HIDDEN = "hidden";
	}
	/**
	 * Table category
	 */
	public class Cat {
		public static final String CID = "cid";
		public static final String CNAME = "cname";
		public static final String PID = "pid";
		public static final String PROGRESS = "progress";
		public static final String HIDDEN = "hidden";
	}
	public class Pack {
		public static final String PID = "pid";
		public static final String PNAME = "pname";
		public static final String HIDDEN = "hidden";
		public static final String PKGNAME = "pkgname";
	}
	// And a helper class to assist
	// us to create/manage the our own database

	private DatabaseHelper DBHelper;

	private SQLiteDatabase db;

	private final Context context;

	/**
	 * Constructor to call when you are inside a activity
	 * @param ctx
	 */
	public DBAdapter(Context ctx) {
		this.context = ctx;
		DBHelper = new DatabaseHelper(context);
	}

	// Open the database connection for write
	public DBAdapter open() throws SQLException {
		db = DBHelper.getWritableDatabase();
		return this;
	}

	// Close the database connection
	public void close() {
		DBHelper.close();
	}

	/**
	 * Load SQL statements in a string
	 * 
	 * @param s
	 *            SQL string
	 */
	public void loadSqlStr(String s, boolean transactional) {
		try {
			if (transactional)
				db.beginTransaction();
			// TODO: Be careful with the CREATE_DATABASE_*_SQL strings!!!
			String[] temp = s.split(";");
			// loop through all the query statements

			for (int i = 0; i < temp.length; i++) {
				// trim the query string
				String SQLQuery = temp[i].trim();
				// if it has length then execute the query
				if (SQLQuery.length() > 0) {
					Log.d("DB", SQLQuery);
					db.execSQL(SQLQuery);
				}
			}
			if (transactional)
				db.setTransactionSuccessful();

		}
		// catch any sql exception
		catch (SQLException e) {

			// Log error
			Log.e("DB", e.toString());
		} finally {
			if (transactional)
				db.endTransaction();
		}
	}

	public int getLowestLevelByCategory(int cid) {
		Cursor c = db.query(TABLE_CARD, new String[] { "min(level)", }, "cid="
				+ cid, null, null, null, null);
		int lowestLevel = 1;
		if (c.moveToFirst()) {
			lowestLevel = c.getInt(0);

		}
		c.close();
		return lowestLevel;
	}

	public Cursor getCardsBackup() {

		Cursor c = db.query(TABLE_CARD, new String[] { Card.ID, Card.LEVEL,
				Card.NEXTLEARN }, Card.NEXTLEARN + "<> ''", null, null, null,
				null);
		return c;
	}


	public Cursor getCardByCategoryAndLevel(int cid, int level) {
		Cursor c = db.query(TABLE_CARD, new String[] { Card.ID, Card.TEXT1,
				Card.TEXT2, Card.LEVEL, Card.CID }, "cid=" + cid + " and "
				+ Card.LEVEL + "=" + level, null, null, null, null);
		return c;
	}
	/**
	 * Get the number of cards that have expired for the specified cat
	 * @param cid
	 * @return
	 */
	public int getExpiredCardsCount(int cid) {
		String sql = "select count(1) from card where hidden = 0 and cid = "
				+ cid
				+ " and datetime(nextlearn) < datetime('now', 'localtime')";
		Cursor cur = db.rawQuery(sql, null);
		try {
			if (!cur.moveToFirst())
				return 0;
			return cur.getInt(0);
		} finally {
			cur.close();
		}
	}
	/**
	 * Get the total number of new cards for the specified cat
	 * @param cid
	 * @return
	 */
	public int getNewCardsCount(int cid) {
		String sql = "select count(1) from card where hidden = 0 and cid = "
				+ cid + " and nextlearn is null";
		Cursor cur = db.rawQuery(sql, null);
		try {
			if (!cur.moveToFirst())
				return 0;
			return cur.getInt(0);
		} finally {
			cur.close();

		}
	}
	/**
	 * Get the total progress (0-100) for the specified cat
	 * @param cid
	 * @return Progress in percentage
	 */
	public int getProgress(int cid) {
		String sql = "select sum(level)  * 100 / count(1) / 5"
				+ " as progress from "
				+ TABLE_CARD + " where "+ Card.HIDDEN + " = 0 and " + Card.CID + " = " + cid;
		Cursor cur = db.rawQuery(sql, null);
		try {
			if (!cur.moveToFirst())
				return 0;
			return cur.getInt(0);
		} finally {
			cur.close();
		}
	}

	/**
	 * Get the next expiry time for the cat
	 * @param cid
	 * @return
	 */
	public Date getNextExpiryTime(int cid) {
		Date nextlearndate = null;
		String sql = "select min(nextlearn) from card where hidden = 0 and cid = "
				+ cid;
		Cursor cur = db.rawQuery(sql, null);

		try {
			if (!cur.moveToFirst())
				return null;
			String nextlearn = cur.getString(0);
			if (nextlearn == null)
				return null;
			try {
				nextlearndate = sdf.parse(nextlearn);
			} catch (ParseException e) {
				e.printStackTrace();
			}

		} finally {
			cur.close();
		}
		return nextlearndate;
	}
	/**
	 * Get next 5 cards to learn (Those that have expired or never been learnt before)
	 * @param cid
	 * @return
	 */
	public Cursor getNext5Cards(int cid) {
		String sql = "select * from card where hidden = 0 and cid = "
				+ cid
				+ " and datetime(nextlearn) < datetime('now', 'localtime') order by nextlearn limit 0,5";

		Cursor c = db.rawQuery(sql, null);
		if (c.moveToFirst())
			return c;
		else {
			c.close();
		}
		sql = "select * from card where hidden = 0 and cid = " + cid + " and nextlearn is null order by id limit 0,5";

		c = db.rawQuery(sql, null);
		if (c.moveToFirst())
			return c;
		else {
			c.close();
			c = null;
		}
		return c;
	}

	public Cursor getNext5CardsAnyway(int cid) {
		String sql = "select * from card where hidden = 0 and cid = " + cid
				+ " order by nextlearn limit 0,5";

		Cursor c = db.rawQuery(sql, null);
		return c;
	}

	public Cursor getCardByCategory(int cid) {
		Cursor c = db.query(TABLE_CARD, new String[] { Card.ID, Card.TEXT1,
				Card.TEXT2, Card.LEVEL, Card.CID }, "cid=" + cid, null, null,
				null, null);
		return c;
	}

	public boolean updateLevel(int item, int level, int delayMinutes) {
		ContentValues args = new ContentValues();
		args.put(Card.LEVEL, level);
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.MINUTE, delayMinutes);
		args.put(Card.NEXTLEARN, sdf.format(calendar.getTime()));
		return db.update(TABLE_CARD, args, "id=" + item, null) > 0;
	}
	/**
	 * Get all cat that are going to learn
	 * @return
	 */
	public Cursor getCats() {
		Cursor c = db.rawQuery("select " + Cat.CID + ", " + Cat.CNAME + " from " + TABLE_CAT + " where " + Cat.HIDDEN + " = 0 and " + Cat.PID + " in (select " + Pack.PID + " from " + TABLE_PACK + " where " + Pack.HIDDEN + " = 0)", null);
		return c;
	}
	public static String getString(Cursor c, String columnName) {
		return c.getString(c.getColumnIndex(columnName));
	}
	public static int getInt(Cursor c, String columnName) {
		return c.getInt(c.getColumnIndex(columnName));
	}
	public boolean checkPackLoaded(int pid) {
		Cursor c = db.query(TABLE_PACK, new String[] { Pack.PID, }, Pack.PID + "=" + pid, null, null, null, null);
		try {
			if (c.moveToFirst()) {
				return true;
			} else {
				return false;
			}
		} finally {
			c.close();
		}
	}
	/**
	 * 
	 * @return newline delimited list of all pack names
	 */
	public String getPackNames() {
		Cursor c = db.query(TABLE_PACK, new String[] { Pack.PNAME, }, null, null, null, null, null);
		try {
			if (c.moveToFirst()) {
				String temp = getString(c, Pack.PNAME);
				while (c.moveToNext()) {
					temp += "\n" + getString(c, Pack.PNAME);
				}
				return temp;
			} else {
				return "";
			}
		} finally {
			c.close();
		}
	}
	/**
	 * Get all packs
	 * @return
	 */
	public Cursor getAllPacks() {
		Cursor c = db.query(TABLE_PACK, new String[] { Pack.PID, Pack.PID + " as _id", Pack.PNAME, Pack.HIDDEN, Pack.PKGNAME }, null, null, null,
				null, Pack.PID);
		return c;
	}
	/**
	 * Get all cats of the visible packs
	 * @return
	 */
	public Cursor getAllCats() {
		Cursor c = db.query(TABLE_CAT, new String[] { Cat.CID + " as _id", Cat.CNAME, Cat.HIDDEN }, Cat.PID + " in (select " + Pack.PID + " from " + TABLE_PACK + " where " + Pack.HIDDEN + " = 0)", null, null, null,
				Cat.CID);
		return c;
	}
	
	public boolean updatePackHidden(int item, boolean value) {
		ContentValues args = new ContentValues();
		args.put(Pack.HIDDEN, value);
		return db.update(TABLE_PACK, args, Pack.PID + "=" + item, null) > 0;
	}
	/**
	 * @param item
	 * @param value
	 * @return
	 */
	public boolean updateCatHidden(int item, boolean value) {
		ContentValues args = new ContentValues();
		args.put(Cat.HIDDEN, value);
		return db.update(TABLE_CAT, args, Cat.CID + "=" + item, null) > 0;
	}

	/**
	 * A private class to load initial SQLs and helo create/ upgrades
	 * 
	 * 
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {

		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
			DatabaseHelper.context = context;
		}
		static Context context = null;
		private static final String	DB_SETUP_SQL	= "db_setup.sql";
		private static final String DB_LITE_SQL = "db_lite.sql";
		private static final String DB_BASIC_SQL = "db_basic.sql";
		private static final String	DB_LEVEL1_SQL	= "db_level1.sql";
		private static final String	DB_LEVEL2_SQL	= "db_level2.sql";
		private static final String	DB_JLPTN5_SQL	= "db_jlptn5.sql";
	
		private static final String	DB_UPDATE_2TO3_SQL	= "db_update_2to3.sql";
		private static final String	DB_UPDATE_3TO4_SQL	= "db_update_3to4.sql";

		@Override
		public void onCreate(SQLiteDatabase db) {
			Log.d("DB", "onCreate");
			Toast.makeText(
					context,
					context.getResources().getString(R.string.app_name)
							+ " app is preparing for the first run. Please wait...",
					Toast.LENGTH_SHORT).show();
			setupDb(db, true);
		}
		/**
		 * Load all the SQL asset files, creating the tables first if asked
		 */
		private void setupDb(SQLiteDatabase db, boolean createTables) {
			try {
				if (createTables) {
					String content = loadFile(DB_SETUP_SQL);
					execSql(db, content);
				}
				String content = loadFile(DB_LITE_SQL);
				execSql(db, content);
				content = loadFile(DB_BASIC_SQL);
				execSql(db, content);

				content = loadFile(DB_LEVEL1_SQL);
				execSql(db, content);
				content = loadFile(DB_LEVEL2_SQL);
				execSql(db, content);
				content = loadFile(DB_JLPTN5_SQL);
				execSql(db, content);

				Log.w(TAG, "2to3");
				content = loadFile(DB_UPDATE_2TO3_SQL);
				execSql(db, content);
				Log.w(TAG, "3to4");
				content = loadFile(DB_UPDATE_3TO4_SQL);
				execSql(db, content);
				Log.w(TAG, "end");

			} catch (SQLException e) {

			}

		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			Log.w(TAG, "Upgrading database from version "
					+ oldVersion + " to " + newVersion
					+ ", which will destroy all old data");
			Toast.makeText(
					context,
					context.getResources().getString(R.string.app_name)
							+ " app is preparing for the first run after the update. Please wait...",
					Toast.LENGTH_SHORT).show();
			setupDb(db, false);
		}

		private String loadFile(String filename) {
			String content = "";
			try {
				InputStream is = context.getAssets().open(filename);
				int size = is.available();
				byte[] buffer = new byte[size];
				is.read(buffer);
				is.close();
				content = new String(buffer);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return content;
		}

		/**
		 * Catch SQLExceptions here, don't let the upper levels handle exceptions
		 * 
		 * @param db
		 * @param content
		 */
		private void execSql(SQLiteDatabase db, String content) {
			// TODO: Be careful with the CREATE_DATABASE_*_SQL strings!!!
			String[] temp = content.split(";");
			// loop through all the query statements

			for (int i = 0; i < temp.length; i++) {
				// trim the query string
				String SQLQuery = temp[i].trim();
				// if it has length then execute the query
				if (SQLQuery.length() > 0 && !SQLQuery.startsWith("--")) {
					Log.d("DB", SQLQuery);
					try {
						db.execSQL(SQLQuery);
					} catch (SQLException e) {
						Log.d("DB", e.getMessage());
					}
				}
			}
		}

		/**
		 * Method readFileAsString
		 * 
		 * @param inFile
		 * @return
		 * @throws IOException
		 */
		@SuppressWarnings("unused")
		private static String readFileAsString(final InputStream inFile)
				throws IOException {
			StringBuilder fileData = new StringBuilder();
			InputStreamReader inReader = new InputStreamReader(inFile);
			BufferedReader reader = new BufferedReader(inReader);
			char[] buf = new char[1024];
			int numRead = 0;
			while ((numRead = reader.read(buf)) != -1) {
				fileData.append(buf, 0, numRead);
			}
			reader.close();
			return fileData.toString();
		}

	}

}
