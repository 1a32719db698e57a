/*
 * Stores completed games, either by playing one through Player or by setting a PuzzleState's
 * columns, then opens Stats and reads each row's detail text. row() uses the difficulty value
 * itself as the list position.
 */
package com.garbebex.sudoku;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The stats job: completed puzzles counted by difficulty, with the best time.
 */
@RunWith(RobolectricTestRunner.class)
public class StatsTest {

    static String row(Stats stats, int difficulty) {
        ListView list = stats.getListView();
        // getView builds the row view straight from the adapter, so the row can be read without it
        // being laid out on screen.
        return ((TextView) list.getAdapter().getView(difficulty, null, list).findViewById(android.R.id.text2))
                .getText().toString();
    }

    static Stats open() {
        Stats stats = Robolectric.buildActivity(Stats.class).setup().get();
        Player.idle();
        return stats;
    }

    @Test
    public void completedPuzzleCountsUnderItsDifficulty() {
        Game game = Player.startGame(VARS.DIFFICULTY_EASY, 0).get();
        Player.solve(game);

        Stats stats = open();
        // Nine difficulties, with one row each.
        assertEquals(9, stats.getListAdapter().getCount());
        for (int difficulty : VARS.DIFFICULTY_ARRAY) {
            // Only easy has a completion, shown as 1 of 12 with the game's final RUNTIME; every
            // other row shows 0 of 12 and the no-best text.
            String expected = difficulty == VARS.DIFFICULTY_EASY
                    ? stats.getString(R.string.stats_row, 1, 12, VARS.timeString(game.RUNTIME))
                    : stats.getString(R.string.stats_row, 0, 12, stats.getString(R.string.stats_nobest));
            assertEquals(expected, row(stats, difficulty));
        }
    }

    @Test
    public void bestTimeIsTheShortest() {
        // Pairs of puzzle id and seconds: two hard puzzles completed in 30 and 90 seconds.
        int[][] puzzles = { { 0, 30 }, { 1, 90 } };
        for (int[] puzzle : puzzles) {
            PuzzleState state = new PuzzleState();
            state.read(0, VARS.DIFFICULTY_HARD, puzzle[0]);
            // set leaves the column stored, since Stats later finds these games by reading
            // storage.
            state.set(StorageEngine.PUZZLESTATE_COLUMN_TIME, puzzle[1]);
            state.set(StorageEngine.PUZZLESTATE_COLUMN_STATE, VARS.STATE_COMPLETE);
        }
        Stats stats = open();
        // Count 2, with best time 30, the smaller of the two.
        assertEquals(stats.getString(R.string.stats_row, 2, 12, VARS.timeString(30)), row(stats, VARS.DIFFICULTY_HARD));
    }
}
