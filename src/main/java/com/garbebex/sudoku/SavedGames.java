/*
 * Each time the screen resumes, it builds a two-line row for every stored puzzle whose state is in
 * progress or paused, in the order getPuzzlesByState returns them. It keeps that list in games so
 * a tap can map its list position back to a stored row. The title line shows the difficulty name
 * and the puzzle number counted from one. The detail line shows the state name, the elapsed time
 * and the date of the last move. A tap starts Game with that row's type, difficulty and puzzle id.
 */
package com.garbebex.sudoku;

import android.app.ListActivity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lists the games in progress or paused, newest first; a tap on one continues it in Game.
 */
public class SavedGames extends ListActivity {
    private final String TAG = getClass().getName();
    /**
     * Filled in onResume and indexed by list position in onListItemClick, so the adapter rows must
     * be built from it in the same order.
     */
    private List<PuzzleState> games;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VARS.LOG.d(TAG, "onCreate()");
        setContentView(R.layout.savedgames);
    }

    @Override
    protected void onResume() {
        super.onResume();
        VARS.LOG.d(TAG, "onResume()");
        // Built again on every return, so a game finished meanwhile leaves the list.
        games = VARS.PUZZLEUTIL.getPuzzlesByState(new int[] { VARS.STATE_INPROGRESS, VARS.STATE_PAUSED });
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (PuzzleState game : games) {
            ContentValues values = game.VALUES;
            Map<String, String> row = new HashMap<String, String>();
            // The stored puzzle id counts from zero and the title shows it plus one, so id 4 reads
            // as puzzle 5.
            row.put("title", getString(R.string.savedgame_title,
                    VARS.PUZZLEUTIL.getDifficultyString(this, values.getAsInteger(StorageEngine.PUZZLESTATE_COLUMN_DIFFICULTY)),
                    values.getAsInteger(StorageEngine.PUZZLESTATE_COLUMN_PUZID) + 1));
            row.put("detail", getString(R.string.savedgame_detail,
                    VARS.PUZZLEUTIL.getPuzzleStateString(this, values.getAsInteger(StorageEngine.PUZZLESTATE_COLUMN_STATE)),
                    VARS.timeString(values.getAsInteger(StorageEngine.PUZZLESTATE_COLUMN_TIME)),
                    VARS.dateString(values.getAsInteger(StorageEngine.PUZZLESTATE_COLUMN_LASTMOVE))));
            rows.add(row);
        }
        // simple_list_item_2 shows the "title" value in text1 and the "detail" value in text2.
        setListAdapter(new SimpleAdapter(this, rows, android.R.layout.simple_list_item_2,
                new String[] { "title", "detail" }, new int[] { android.R.id.text1, android.R.id.text2 }));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // position is the same index as in games, because onResume built each row from games in
        // order.
        ContentValues values = games.get(position).VALUES;
        VARS.LOG.d(TAG, "onListItemClick() -> " + values);
        // These three extras are the ones GameTypeMenuTest sees for a new game, so Game finds this
        // stored game the same way.
        int type = values.getAsInteger(StorageEngine.PUZZLESTATE_COLUMN_TYPE);
        int difficulty = values.getAsInteger(StorageEngine.PUZZLESTATE_COLUMN_DIFFICULTY);
        int puzid = values.getAsInteger(StorageEngine.PUZZLESTATE_COLUMN_PUZID);
        Intent intent = new Intent(this, Game.class);
        intent.putExtra(Game.KEY_TYPE, type);
        intent.putExtra(Game.KEY_DIFFICULTY, difficulty);
        intent.putExtra(Game.KEY_PUZID, puzid);
        startActivity(intent);
    }
}
