/*
 * Counts completed puzzles by difficulty and finds the shortest stored time for each. It reads all
 * completed games once and scans that list again for every difficulty in VARS.DIFFICULTY_ARRAY.
 * The list is built only in onCreate, so it stays as it is until the screen is created again. Each
 * row's detail shows the count, the number of puzzles of that difficulty for the default type, and
 * either the best time or the no-best text.
 */
package com.garbebex.sudoku;

import android.app.ListActivity;
import android.content.ContentValues;
import android.os.Bundle;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One row a difficulty: how many of its puzzles are complete, and the best completion time.
 */
public class Stats extends ListActivity {
    private final String TAG = getClass().getName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VARS.LOG.d(TAG, "onCreate()");
        setContentView(R.layout.stats);

        List<PuzzleState> completed = VARS.PUZZLEUTIL.getPuzzlesByState(new int[] { VARS.STATE_COMPLETE });
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (int difficulty : VARS.DIFFICULTY_ARRAY) {
            int count = 0;
            // -1 means no time has been seen yet, so the first match always replaces it; for times
            // 90 then 30, best goes -1, 90, 30.
            int best = -1;
            for (PuzzleState puzzle : completed) {
                ContentValues values = puzzle.VALUES;
                if (values.getAsInteger(StorageEngine.PUZZLESTATE_COLUMN_DIFFICULTY) != difficulty) {
                    continue;
                }
                int time = values.getAsInteger(StorageEngine.PUZZLESTATE_COLUMN_TIME);
                count++;
                if (best < 0 || time < best) {
                    best = time;
                }
            }
            VARS.LOG.d(TAG, "onCreate() -> difficulty " + difficulty + ": " + count + " complete, best " + best);
            Map<String, String> row = new HashMap<String, String>();
            row.put("title", VARS.PUZZLEUTIL.getDifficultyString(this, difficulty));
            row.put("detail", getString(R.string.stats_row, count,
                    VARS.PUZZLEUTIL.getPuzzleArraySize(this, VARS.DEFAULT_TYPE, difficulty),
                    best < 0 ? getString(R.string.stats_nobest) : VARS.timeString(best)));
            rows.add(row);
        }
        setListAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                new String[] { "title", "detail" }, new int[] { android.R.id.text1, android.R.id.text2 }));
    }
}
