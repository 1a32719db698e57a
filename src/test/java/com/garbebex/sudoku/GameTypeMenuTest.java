/*
 * Drives GameTypeMenu: it chooses a difficulty in the spinner, pages with the six arrow buttons,
 * and checks the puzzle label and the Intent the start button sends to Game. The choice made in
 * one menu is read back by a newly built one. A puzzle already stored as complete turns the start
 * button into a restart that needs a Yes and then sends KEY_RESET, which Game answers by starting
 * the puzzle over.
 */
package com.garbebex.sudoku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The new-game job: pick a difficulty, page to a puzzle, start it.
 */
@RunWith(RobolectricTestRunner.class)
public class GameTypeMenuTest {

    static GameTypeMenu open() {
        // setup runs create, start and resume; idling the looper afterwards lets posted work, such
        // as the spinner's selection callback, run before anything is checked.
        GameTypeMenu menu = Robolectric.buildActivity(GameTypeMenu.class).setup().get();
        Player.idle();
        return menu;
    }

    static String text(GameTypeMenu menu, int id) {
        return ((TextView) menu.findViewById(id)).getText().toString();
    }

    @Test
    public void pagingWrapsAndTheReopenedMenuStartsTheSavedPuzzle() {
        GameTypeMenu menu = open();
        ((Spinner) menu.findViewById(R.id.difficulty_select)).setSelection(VARS.DIFFICULTY_HARD);
        Player.idle();
        // Puzzle numbers are shown from 1, which is the id plus one, and this difficulty has 12
        // puzzles.
        assertEquals(menu.getString(R.string.label_puzzlenum, 1, 12), text(menu, R.id.label_puzzlenum));

        // Each button and the puzzle number it leads to, from puzzle 1 of 12.
        int[][] steps = { { R.id.button_left_100, 9 }, { R.id.button_right, 10 }, { R.id.button_right_10, 8 },
                { R.id.button_left, 7 }, { R.id.button_right_100, 11 }, { R.id.button_left_10, 1 },
                { R.id.button_right_10, 11 } };
        // Paging wraps around 12: from 1, left 100 gives -99, which is 9 after adding 108; right
        // 10 from 10 gives 20, which wraps to 8; left 10 from 11 gives 1.
        for (int[] step : steps) {
            menu.findViewById(step[0]).performClick();
            assertEquals(menu.getString(R.string.label_puzzlenum, step[1], 12), text(menu, R.id.label_puzzlenum));
        }
        // The SE label follows the page, and the puzzle shown as 11 has id 10.
        assertEquals(menu.getString(R.string.string_se) + ": " + VARS.PUZZLEUTIL.getSEString(menu, 0, VARS.DIFFICULTY_HARD, 10),
                text(menu, R.id.label_serating));

        // A new menu opens on the last difficulty and puzzle chosen, so the choice outlived the
        // first activity.
        GameTypeMenu reopened = open();
        assertEquals(VARS.DIFFICULTY_HARD, ((Spinner) reopened.findViewById(R.id.difficulty_select)).getSelectedItemPosition());
        assertEquals(menu.getString(R.string.label_puzzlenum, 11, 12), text(reopened, R.id.label_puzzlenum));
        reopened.findViewById(R.id.startgame).performClick();
        Intent intent = shadowOf(reopened).getNextStartedActivity();
        assertEquals(Game.class.getName(), intent.getComponent().getClassName());
        assertEquals(0, intent.getIntExtra(Game.KEY_TYPE, -1));
        assertEquals(VARS.DIFFICULTY_HARD, intent.getIntExtra(Game.KEY_DIFFICULTY, -1));
        assertEquals(10, intent.getIntExtra(Game.KEY_PUZID, -1));
    }

    @Test
    public void completedPuzzleRestartsOnlyAfterYes() {
        // Puzzle id 0 of type 0 at difficulty 0 is stored as complete, with 100 seconds, before
        // the menu opens on it.
        PuzzleState done = new PuzzleState();
        done.read(0, 0, 0);
        done.set(StorageEngine.PUZZLESTATE_COLUMN_TIME, 100);
        done.set(StorageEngine.PUZZLESTATE_COLUMN_STATE, VARS.STATE_COMPLETE);

        GameTypeMenu menu = open();
        Button start = (Button) menu.findViewById(R.id.startgame);
        assertEquals(menu.getString(R.string.label_restart), start.getText().toString());
        start.performClick();
        // No Game has started yet, because the click only asks for confirmation.
        assertNull(shadowOf(menu).getNextStartedActivity());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Player.idle();
        Intent intent = shadowOf(menu).getNextStartedActivity();
        // KEY_RESET set to 1 is what the Yes adds to the usual extras.
        assertEquals(1, intent.getIntExtra(Game.KEY_RESET, 0));

        // Game, started so, begins the puzzle again.
        Game game = Player.startGame(intent).get();
        PuzzleState restarted = GameTest.stored(game);
        assertEquals(VARS.STATE_INPROGRESS, (int) restarted.VALUES.getAsInteger(StorageEngine.PUZZLESTATE_COLUMN_STATE));
        // The 100 stored seconds are gone, so the run starts over in progress.
        assertTrue(game.RUNTIME < 100);
    }
}
