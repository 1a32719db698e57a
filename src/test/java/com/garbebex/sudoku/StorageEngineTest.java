/*
 * Checks that upgrading from the previous schema version empties the saved-puzzle and move-history
 * tables and refills the states table, calling the upgrade directly on the shared storage's
 * writable database.
 */
package com.garbebex.sudoku;

import static org.junit.Assert.assertEquals;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StorageEngineTest {

    @Test
    public void upgradeDropsTheSavesAndRebuildsTheStates() {
        PuzzleState state = new PuzzleState();
        state.read(0, 0, 0);
        state.addHistory(new Move(0, 0, 0), new Move(0, 0, 256));

        SQLiteDatabase db = Main.STORAGE.writeDB();
        // An old version one below the current one selects the upgrade path from the immediately
        // preceding schema.
        Main.STORAGE.onUpgrade(db, CONFIG.DB_VERSION - 1, CONFIG.DB_VERSION);
        assertEquals(0, DatabaseUtils.queryNumEntries(db, StorageEngine.TABLE_PUZZLESTATE));
        assertEquals(0, DatabaseUtils.queryNumEntries(db, StorageEngine.TABLE_PUZZLEMOVEHISTORY));
        // Five rows are expected in the rebuilt states table, and the row for the completed state
        // must hold the third state string.
        assertEquals(5, DatabaseUtils.queryNumEntries(db, StorageEngine.TABLE_STATES));
        assertEquals(StorageEngine.STATES_VALUES_3, DatabaseUtils.stringForQuery(db,
                "SELECT " + StorageEngine.STATES_COLUMN_STRING + " FROM " + StorageEngine.TABLE_STATES + " WHERE "
                        + StorageEngine.STATES_COLUMN_ID + " = ?", new String[] { String.valueOf(VARS.STATE_COMPLETE) }));
    }
}
