/*
 * Holds one row of the puzzle-state table in memory as the VALUES map, keyed by ID, and records
 * the moves made on that puzzle in a separate history table. A read method or insertEmpty must run
 * first, because save() and every history method filter by the ID that they set. Each history row
 * holds a cell, its previous and current value, and an undo flag. A flag of 1 means the move is
 * applied and can be undone; 0 means it was undone and can be redone. The set methods write into
 * VALUES and save the whole row at once.
 */
package com.garbebex.sudoku;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.Collections;
import java.util.Stack;

public class PuzzleState {
	private final String TAG = this.getClass().getName();
	
	/**
	 * Primary key of the state row; it stays 0 until a read or insertEmpty sets it.
	 */
	public int ID;
	private StorageEngine storageEngine;
	
	/**
	 * Column-to-value map that mirrors the loaded row; save() writes all of it back.
	 */
	public ContentValues VALUES;
	
	PuzzleState() {
		VARS.LOG.d(TAG,"PuzzleState()");
		storageEngine = Main.STORAGE;
		VALUES = new ContentValues();
	}
	
	/**
	 * Looks up a state by type, difficulty and puzzle number without creating one; it returns true
	 * only when a matching row is found and loaded.
	 */
	public boolean readOnly(int type, int difficulty, int puzid) {
		VARS.LOG.d(TAG,"readOnly("+type+","+difficulty+","+puzid+")");
		if (storageEngine == null) {
			VARS.LOG.d(TAG,"readOnly() -> storageEngine is null");
		} else {
			VARS.LOG.d(TAG,"readOnly() -> storageEngine not null");
		}
		Cursor c = storageEngine.readDB()
				.query(
						storageEngine.TABLE_PUZZLESTATE,
						new String[] { storageEngine.PUZZLESTATE_COLUMN_ID },
						storageEngine.PUZZLESTATE_COLUMN_TYPE + "=? AND " + storageEngine.PUZZLESTATE_COLUMN_DIFFICULTY + "=? AND "
								+ storageEngine.PUZZLESTATE_COLUMN_PUZID + "=?",
						new String[] { String.valueOf(type), String.valueOf(difficulty), String.valueOf(puzid) }, null, null, null, null);
		if (c.moveToFirst()) {
			VARS.LOG.d(TAG,"read(int,int,int) -> instance found...forwarding");
			int id = c.getInt(0);
			c.close();
			return this.read(id);
		}
		c.close();
		VARS.LOG.d(TAG,"read(int,int,int) -> no instance found...");
		VARS.LOG.d(TAG,"read(int,int,int) -> returning");
		return false;
	}
	
	/**
	 * Runs the same lookup as readOnly, but inserts a fresh row when none exists; in that case the
	 * result is still false, although ID and VALUES are set.
	 */
	public boolean read(int type, int difficulty, int puzid) {
		VARS.LOG.d(TAG,"read("+type+","+difficulty+","+puzid+")");
		Cursor c = storageEngine.readDB()
				.query(
						storageEngine.TABLE_PUZZLESTATE,
						new String[] { storageEngine.PUZZLESTATE_COLUMN_ID },
						storageEngine.PUZZLESTATE_COLUMN_TYPE + "=? AND " + storageEngine.PUZZLESTATE_COLUMN_DIFFICULTY + "=? AND "
								+ storageEngine.PUZZLESTATE_COLUMN_PUZID + "=?",
						new String[] { String.valueOf(type), String.valueOf(difficulty), String.valueOf(puzid) }, null, null, null, null);
		if (c.moveToFirst()) {
			VARS.LOG.d(TAG,"read(int,int,int) -> instance found...forwarding");
			int id = c.getInt(0);
			c.close();
			return this.read(id);
		}
		c.close();
		VARS.LOG.d(TAG,"read(int,int,int) -> no instance found...instantiating");
		this.insertEmpty(type, difficulty, puzid);
		VARS.LOG.d(TAG,"read(int,int,int) -> returning");
		return false;
	}
	
	public boolean read(int id) {
		//import a row from database into public VALUES
		VARS.LOG.d(TAG,"read("+id+")");
		Cursor c = storageEngine.readDB()
				.query(
						storageEngine.TABLE_PUZZLESTATE,
						storageEngine.PUZZLESTATE_COLUMNS,
						storageEngine.PUZZLESTATE_COLUMN_ID + "=?",
						new String[] { String.valueOf(id) }, null, null, null, null);
		if (c.moveToFirst()) {
			VARS.LOG.d(TAG,"read(int) -> instance found...importing");
			// Copies every column of the row into VALUES, replacing entries that have the same
			// keys.
			DatabaseUtils.cursorRowToContentValues(c, VALUES);
			ID = VALUES.getAsInteger(storageEngine.PUZZLESTATE_COLUMN_ID);
			VARS.LOG.d(TAG,"read(int) -> ID = "+this.ID);
			c.close();
			return true;
		}
		c.close();
		VARS.LOG.d(TAG,"read(int) -> no instance found...returning");
		return false;
	}
	
	public void insertEmpty(int type, int difficulty, int puzid) {
		VARS.LOG.d(TAG,"insertEmpty("+type+","+difficulty+","+puzid+")");
		VALUES.put(storageEngine.PUZZLESTATE_COLUMN_TYPE, type);
		VALUES.put(storageEngine.PUZZLESTATE_COLUMN_DIFFICULTY, difficulty);
		VALUES.put(storageEngine.PUZZLESTATE_COLUMN_PUZID, puzid);
		// A new state starts with zero time, x and y at 0, and is marked in progress.
		VALUES.put(storageEngine.PUZZLESTATE_COLUMN_TIME, 0);
		VALUES.put(storageEngine.PUZZLESTATE_COLUMN_X, 0);
		VALUES.put(storageEngine.PUZZLESTATE_COLUMN_Y, 0);
		VALUES.put(storageEngine.PUZZLESTATE_COLUMN_STATE, VARS.STATE_INPROGRESS);
		// Seconds since the epoch, truncated to int.
		VALUES.put(storageEngine.PUZZLESTATE_COLUMN_LASTMOVE, (int)(System.currentTimeMillis()/1000.0));
		// insert returns the new row id, which is cast to int; on failure Android returns -1.
		this.ID = (int) storageEngine.writeDB().insert(storageEngine.TABLE_PUZZLESTATE, null, VALUES);
		VARS.LOG.d(TAG,"insertEmpty() -> ID = "+this.ID);
		VARS.LOG.d(TAG,"insertEmpty() -> PUZZLESTATE_COLUMN_LASTMOVE = "+VALUES.getAsInteger(storageEngine.PUZZLESTATE_COLUMN_LASTMOVE));
		storageEngine.writeDB().close();	
	}
	
	public void updateLastMove(int id) {
		VARS.LOG.d(TAG,"updateLastMove("+id+")");
		int time = (int) (System.currentTimeMillis()/1000.0);
		// Writes only the database row; VALUES keeps its old last-move value, so a later save()
		// writes that value back.
		String query = "UPDATE "+storageEngine.TABLE_PUZZLESTATE+" SET "+storageEngine.PUZZLESTATE_COLUMN_LASTMOVE+" = "+time+" WHERE "+storageEngine.PUZZLESTATE_COLUMN_ID+" = "+id;
		storageEngine.writeDB().execSQL(query);
	}
	
	public boolean readHistory(Stack<Move[]> undo,Stack<Move[]> redo) {
		VARS.LOG.d(TAG,"readHistory(Stack<Move[]>,Stack<Move[]>)");
		// Rows are ordered by id ascending, which is the order in which the moves were added.
		Cursor c = storageEngine.readDB().query(storageEngine.TABLE_PUZZLEMOVEHISTORY,
				new String[] { 
					storageEngine.PUZZLEMOVEHISTORY_COLUMN_X,
					storageEngine.PUZZLEMOVEHISTORY_COLUMN_Y,
					storageEngine.PUZZLEMOVEHISTORY_COLUMN_PREVIOUS,
					storageEngine.PUZZLEMOVEHISTORY_COLUMN_CURRENT,
					storageEngine.PUZZLEMOVEHISTORY_COLUMN_UNDO
				},
				storageEngine.PUZZLEMOVEHISTORY_COLUMN_PUZZLESTATEID + "=?",
				new String[] { String.valueOf(this.ID) }, null, null, "id", null);
		if (c.moveToFirst()) {
			Move mp,m;
			do {
				mp = new Move(
					c.getInt(0),
					c.getInt(1),
					c.getInt(2)
				);
				m = new Move(
					c.getInt(0),
					c.getInt(1),
					c.getInt(3)
				);
				if (c.getInt(4)>0) {
					VARS.LOG.d(TAG,"readHistory() -> pushing onto undo stack");
					// Each entry pairs the cell's previous value with its new value at the same x
					// and y; applied moves are pushed oldest first, so the newest ends on top.
					undo.push(new Move[]{mp,m});
				} else {
					VARS.LOG.d(TAG,"readHistory() -> pushing onto redo stack");
					redo.push(new Move[]{mp,m});
				}
			} while (c.moveToNext());
			VARS.LOG.d(TAG,"readHistory() -> reversing redo stack");
			// Redo rows were also pushed oldest first, and reversing puts the lowest id on top to
			// match historyRedo. Pushing ids 5, 6 and 7 leaves 7 on top; after the reverse, 5 is
			// on top.
			Collections.reverse(redo);			
			c.close();
			return true;
		}
		c.close();
		// With no history rows, both stacks are left untouched.
		return false;
	}
	
	public void dumpHistory() {
		VARS.LOG.d(TAG,"dumpHistory()");
		String query = "SELECT * FROM "+storageEngine.TABLE_PUZZLEMOVEHISTORY+" WHERE "+storageEngine.PUZZLEMOVEHISTORY_COLUMN_PUZZLESTATEID+" = '"+this.ID+"'";
		Cursor c = storageEngine.readDB().rawQuery(query, null);
		if (c.moveToFirst()) {
			do {
				// Logs the first seven columns of each row, so the table needs at least seven
				// columns.
				VARS.LOG.d(TAG,"Row: "+c.getString(0)+","+c.getString(1)+","+c.getString(2)+","+c.getString(3)+","+c.getString(4)+","+c.getString(5)+","+c.getString(6));
			} while (c.moveToNext());
		}
		c.close();
	}
	
	public void historyUndo() {
		VARS.LOG.d(TAG,"historyUndo()");
		String query;
		// Marks the newest applied move (highest id with flag 1) as undone. With moves 1, 2 and 3
		// applied, one undo sets 3 to 0 and a second sets 2 to 0.
		query = 
				"UPDATE "+storageEngine.TABLE_PUZZLEMOVEHISTORY+" SET "+
				storageEngine.PUZZLEMOVEHISTORY_COLUMN_UNDO+"=0 WHERE "+
				storageEngine.PUZZLEMOVEHISTORY_COLUMN_ID+"= (SELECT max("+
				storageEngine.PUZZLEMOVEHISTORY_COLUMN_ID+") FROM "+
				storageEngine.TABLE_PUZZLEMOVEHISTORY+" WHERE "+
				storageEngine.PUZZLEMOVEHISTORY_COLUMN_PUZZLESTATEID+" = "+this.ID+" AND "+
				storageEngine.PUZZLEMOVEHISTORY_COLUMN_UNDO+" = 1);";
		VARS.LOG.d(TAG,"historyUndo() -> "+query);
		storageEngine.writeDB().execSQL(query);
		dumpHistory();
	}
	
	public void historyRedo() {
		VARS.LOG.d(TAG,"historyRedo()");
		String query;
		// Re-applies the oldest undone move (lowest id with flag 0). After undoing 3 and then 2, a
		// redo sets 2 back to 1 and leaves 3 undone.
		query = 
				"UPDATE "+storageEngine.TABLE_PUZZLEMOVEHISTORY+" SET "+
				storageEngine.PUZZLEMOVEHISTORY_COLUMN_UNDO+"=1 WHERE "+
				storageEngine.PUZZLEMOVEHISTORY_COLUMN_ID+"= (SELECT min("+
				storageEngine.PUZZLEMOVEHISTORY_COLUMN_ID+") FROM "+
				storageEngine.TABLE_PUZZLEMOVEHISTORY+" WHERE "+
				storageEngine.PUZZLEMOVEHISTORY_COLUMN_PUZZLESTATEID+" = "+this.ID+" AND "+
				storageEngine.PUZZLEMOVEHISTORY_COLUMN_UNDO+" = 0);";
		VARS.LOG.d(TAG,"historyRedo() -> "+query);
		storageEngine.writeDB().execSQL(query);
		dumpHistory();
	}
	
	public boolean addHistory(Move mp,Move m) {
		ContentValues h = new ContentValues();
		h.put(storageEngine.PUZZLEMOVEHISTORY_COLUMN_PUZZLESTATEID, this.ID);
		// A newly recorded move is stored as applied.
		h.put(storageEngine.PUZZLEMOVEHISTORY_COLUMN_UNDO, 1);
		h.put(storageEngine.PUZZLEMOVEHISTORY_COLUMN_X, mp.x);
		h.put(storageEngine.PUZZLEMOVEHISTORY_COLUMN_Y, mp.y);
		h.put(storageEngine.PUZZLEMOVEHISTORY_COLUMN_PREVIOUS, mp.tileint);
		h.put(storageEngine.PUZZLEMOVEHISTORY_COLUMN_CURRENT, m.tileint);
        storageEngine.writeDB().insert(storageEngine.TABLE_PUZZLEMOVEHISTORY, null, h);
        // Deletes every undone move for this state, so recording a new move drops the redo branch;
        // the new row survives because its flag is 1.
        storageEngine.writeDB().delete(storageEngine.TABLE_PUZZLEMOVEHISTORY,
        		storageEngine.PUZZLEMOVEHISTORY_COLUMN_PUZZLESTATEID+"=? AND "+
        		storageEngine.PUZZLEMOVEHISTORY_COLUMN_UNDO+"=?",
        		new String[] { String.valueOf(this.ID),String.valueOf(0)});
        dumpHistory();
        return true;
	}
	
	public boolean save() {
        // Overwrites the state row with every entry in VALUES, then closes the writable database.
        storageEngine.writeDB().update(storageEngine.TABLE_PUZZLESTATE,
        		VALUES,
                storageEngine.PUZZLESTATE_COLUMN_ID + " = ?",
                new String[] {String.valueOf(this.ID)});
        storageEngine.writeDB().close();
        return true;
	}

	/**
	 * Each set overload stores one value and saves the whole row immediately, so n calls cause n
	 * updates.
	 */
	public void set(String k, int v) {
		VALUES.put(k, v);
		this.save();
	}
	
	public void set(String k, long v) {
		VALUES.put(k, v);
		this.save();
	}
	
	public void set(String k, double v) {
		VALUES.put(k, v);
		this.save();
	}
	
	public void set(String k, float v) {
		VALUES.put(k, v);
		this.save();
	}
	
	public void set(String k, String v) {
		VALUES.put(k, v);
		this.save();
	}
	
	public void set(String k, boolean v) {
		VALUES.put(k, v);
		this.save();
	}
	
	public void set(String k, byte v) {
		VALUES.put(k, v);
		this.save();
	}
	
	public StorageEngine getDB() {
		return storageEngine;
	}
	
}
