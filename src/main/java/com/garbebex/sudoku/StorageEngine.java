/*
 * Manages the app's local SQLite database through Android's SQLiteOpenHelper. The schema has three
 * tables: a lookup of state names, puzzle-state rows whose state column references that lookup,
 * and move-history rows that reference puzzle states. When the database has no schema yet, the
 * framework calls onCreate, which creates the tables and seeds five state rows. When the version
 * changes upward, onUpgrade drops all three tables and rebuilds them, so every stored game and
 * move is lost. Callers open the database through init, readDB and writeDB, which delegate to the
 * helper's own getters, while listTables only logs the table names for debugging.
 */
package com.garbebex.sudoku;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class StorageEngine extends SQLiteOpenHelper {

	/**
	 * Built from the runtime class name and used as the log tag for every message from this
	 * helper.
	 */
	private final String TAG = getClass().getName();
	
	private static final String DATABASE_NAME = "sudoku.db";
	/**
	 * Raising CONFIG.DB_VERSION makes the helper call onUpgrade on the next open, which wipes all
	 * saved data.
	 */
	private static final int DATABASE_VERSION = CONFIG.DB_VERSION;
	
	// Table Names
	public static final String TABLE_PUZZLESTATE = "puzzlestate";
	public static final String TABLE_STATES = "states";
	public static final String TABLE_PUZZLEMOVEHISTORY = "puzzlemovehistory";

	// Table column names
	public static final String PUZZLESTATE_COLUMN_ID = "id";
	public static final String PUZZLESTATE_COLUMN_TYPE = "type";
	public static final String PUZZLESTATE_COLUMN_DIFFICULTY = "difficulty";
	public static final String PUZZLESTATE_COLUMN_PUZID = "puzid";
	public static final String PUZZLESTATE_COLUMN_TIME = "time";
	public static final String PUZZLESTATE_COLUMN_X = "x";
	public static final String PUZZLESTATE_COLUMN_Y = "y";
	public static final String PUZZLESTATE_COLUMN_STATE = "state";
	public static final String PUZZLESTATE_COLUMN_LASTMOVE = "lastmove";

	public static final String STATES_COLUMN_ID = "id";
	public static final String STATES_COLUMN_STRING = "string";

	// Table create statements
	private static final String CREATE_TABLE_PUZZLESTATE = "CREATE TABLE " + TABLE_PUZZLESTATE + "(" + 
			PUZZLESTATE_COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + 
			PUZZLESTATE_COLUMN_TYPE + " INTEGER NOT NULL," +
			PUZZLESTATE_COLUMN_DIFFICULTY + " INTEGER NOT NULL," +
			PUZZLESTATE_COLUMN_PUZID + " INTEGER NOT NULL," +
			PUZZLESTATE_COLUMN_TIME + " INTEGER NOT NULL," +
			PUZZLESTATE_COLUMN_X + " INTEGER NOT NULL," +
			PUZZLESTATE_COLUMN_Y + " INTEGER NOT NULL," +
			PUZZLESTATE_COLUMN_STATE + " INTEGER NOT NULL," +
			PUZZLESTATE_COLUMN_LASTMOVE + " INTEGER NOT NULL," +
			"FOREIGN KEY(" + PUZZLESTATE_COLUMN_STATE + ") REFERENCES " + TABLE_STATES + "(" + STATES_COLUMN_ID + ")" +
			");";


	/**
	 * Lists all nine columns in the order of the create statement, so a query projecting this
	 * array gets id at cursor index 0 through lastmove at index 8.
	 */
	public static final String[] PUZZLESTATE_COLUMNS = {PUZZLESTATE_COLUMN_ID, PUZZLESTATE_COLUMN_TYPE, PUZZLESTATE_COLUMN_DIFFICULTY, PUZZLESTATE_COLUMN_PUZID, PUZZLESTATE_COLUMN_TIME, PUZZLESTATE_COLUMN_X, PUZZLESTATE_COLUMN_Y, PUZZLESTATE_COLUMN_STATE, PUZZLESTATE_COLUMN_LASTMOVE };
	
	
	
	/**
	 * The id here is a plain INTEGER PRIMARY KEY without AUTOINCREMENT because the seed inserts
	 * set ids 1 to 5 explicitly; SQLite treats VARCHAR(16) only as a type affinity and does not
	 * enforce the length.
	 */
	private static final String CREATE_TABLE_STATES = "CREATE TABLE " + TABLE_STATES + "(" + 
			STATES_COLUMN_ID + " INTEGER PRIMARY KEY," + 
			STATES_COLUMN_STRING + " VARCHAR(16)" + 
			");";



	/**
	 * These five names are seeded with ids 1 to 5, matching VARS.STATE_INPROGRESS through
	 * VARS.STATE_ARCHIVED; VARS.STATE_NOTSTARTED (0) has no row in the table.
	 */
	public static final String STATES_VALUES_1 = "INPROGRESS";
	public static final String STATES_VALUES_2 = "PAUSED";
	public static final String STATES_VALUES_3 = "COMPLETE";
	public static final String STATES_VALUES_4 = "RESET";
	public static final String STATES_VALUES_5 = "ARCHIVED";


	/* 
	 * PUZZLE MOVE HISTORY
	 */

	public static final String PUZZLEMOVEHISTORY_COLUMN_ID = "id";
	/**
	 * This is the only nullable column in the history table; VARS.PUZZLEUTIL.resetPuzzle deletes
	 * history by this column before it deletes the puzzle-state row.
	 */
	public static final String PUZZLEMOVEHISTORY_COLUMN_PUZZLESTATEID = "puzzlestateid";
	public static final String PUZZLEMOVEHISTORY_COLUMN_X = "x";
	public static final String PUZZLEMOVEHISTORY_COLUMN_Y = "y";
	public static final String PUZZLEMOVEHISTORY_COLUMN_PREVIOUS = "previous";
	public static final String PUZZLEMOVEHISTORY_COLUMN_CURRENT = "current";
	public static final String PUZZLEMOVEHISTORY_COLUMN_UNDO = "undo";

	/**
	 * Same order as the create statement below, so cursor index 0 is id and index 6 is undo.
	 */
	public static final String[] PUZZLEMOVEHISTORY_COLUMNS = {PUZZLEMOVEHISTORY_COLUMN_ID, PUZZLEMOVEHISTORY_COLUMN_PUZZLESTATEID, PUZZLEMOVEHISTORY_COLUMN_X, PUZZLEMOVEHISTORY_COLUMN_Y, PUZZLEMOVEHISTORY_COLUMN_PREVIOUS, PUZZLEMOVEHISTORY_COLUMN_CURRENT, PUZZLEMOVEHISTORY_COLUMN_UNDO };




	private static final String CREATE_TABLE_PUZZLEMOVEHISTORY = "CREATE TABLE " + TABLE_PUZZLEMOVEHISTORY + "(" + 
			PUZZLEMOVEHISTORY_COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + 
			PUZZLEMOVEHISTORY_COLUMN_PUZZLESTATEID + " INTEGER," + 
			PUZZLEMOVEHISTORY_COLUMN_X + " INTEGER NOT NULL," + 
			PUZZLEMOVEHISTORY_COLUMN_Y + " INTEGER NOT NULL," + 
			PUZZLEMOVEHISTORY_COLUMN_PREVIOUS + " INTEGER NOT NULL," + 
			PUZZLEMOVEHISTORY_COLUMN_CURRENT + " INTEGER NOT NULL," +
			PUZZLEMOVEHISTORY_COLUMN_UNDO + " INTEGER NOT NULL," + 
			" FOREIGN KEY(" + PUZZLEMOVEHISTORY_COLUMN_PUZZLESTATEID + ") REFERENCES " + TABLE_PUZZLESTATE + "(" + PUZZLESTATE_COLUMN_ID + ")" +
			");";


	/*
	 * DEFAULT INSERT STATMENTS FOR STATES TABLE
	 */

	private static final String[] INSERT_STATES = new String[] {
		"INSERT INTO " + TABLE_STATES + " VALUES (1,'" + STATES_VALUES_1 + "');",
		"INSERT INTO " + TABLE_STATES + " VALUES (2,'" + STATES_VALUES_2 + "');",
		"INSERT INTO " + TABLE_STATES + " VALUES (3,'" + STATES_VALUES_3 + "');",
		"INSERT INTO " + TABLE_STATES + " VALUES (4,'" + STATES_VALUES_4 + "');",
		"INSERT INTO " + TABLE_STATES + " VALUES (5,'" + STATES_VALUES_5 + "');"
	};


	/**
	 * Passes a null cursor factory, so the default cursors are used; the file is not opened or
	 * created until the first call to getReadableDatabase or getWritableDatabase.
	 */
	public StorageEngine(Context context)
	{
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}



	@Override
	public void onCreate(SQLiteDatabase database)
	{
		createDB(database);
	}



	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		VARS.LOG.d(TAG, "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
		// dropDB ignores both version numbers, so every upgrade takes the same path: a full drop
		// followed by a fresh create and reseed.
		dropDB(db, oldVersion, newVersion);
		onCreate(db);
	}



	private void createDB(SQLiteDatabase database)
	{
		VARS.LOG.d(TAG, "Installing database:");
		VARS.LOG.d(TAG, CREATE_TABLE_STATES);
		// Tables are created in reference order: states first, then puzzlestate, which points at
		// states, then the history table, which points at puzzlestate.
		database.execSQL(CREATE_TABLE_STATES);
		
		VARS.LOG.d(TAG, CREATE_TABLE_PUZZLESTATE);
		database.execSQL(CREATE_TABLE_PUZZLESTATE);
		
		VARS.LOG.d(TAG, CREATE_TABLE_PUZZLEMOVEHISTORY);
		database.execSQL(CREATE_TABLE_PUZZLEMOVEHISTORY);

		// Seeds the lookup rows after the tables exist; running this twice on the same table would
		// fail on the duplicate primary keys.
		for(int i=0;i<INSERT_STATES.length;i++)
		{
			VARS.LOG.d(TAG, INSERT_STATES[i]);
			database.execSQL(INSERT_STATES[i]);
		}

		VARS.LOG.d(TAG, "DONE!");
	}



	/**
	 * Drops child tables before their parents, the reverse of the create order; IF EXISTS keeps a
	 * partly built database from failing the upgrade.
	 */
	private void dropDB(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_PUZZLEMOVEHISTORY);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_PUZZLESTATE);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_STATES);
	}



	public void init()
	{
		VARS.LOG.d(TAG, "init()");
		// The returned database is discarded; the call only forces creation or upgrade to happen
		// now instead of on the first real read or write.
		getWritableDatabase();
	}



	public SQLiteDatabase readDB()
	{
		return getReadableDatabase();
	}



	public SQLiteDatabase writeDB()
	{
		return getWritableDatabase();
	}



	/**
	 * Logs each table name found in sqlite_master.
	 */
	public void listTables()
	{
		VARS.LOG.d(TAG, "listTables()");
		SQLiteDatabase db = this.getReadableDatabase();

		String query = "SELECT name FROM sqlite_master WHERE type = 'table'";
		Cursor cursor = db.rawQuery(query, null);
		String tablename = "";
		// moveToFirst returns false on an empty result, so the do-while runs only when at least
		// one row exists; internal tables such as sqlite_sequence, created by AUTOINCREMENT, also
		// appear in this list.
		if(cursor.moveToFirst())
		{
			do
			{
				tablename = cursor.getString(0);
				VARS.LOG.d(TAG, "Found table: '" + tablename + "'");
			}while(cursor.moveToNext());
		}
		// Only the cursor is closed; the database stays open because the helper keeps and reuses
		// it.
		cursor.close();
		VARS.LOG.d(TAG, "listTables() end");
	}
}
