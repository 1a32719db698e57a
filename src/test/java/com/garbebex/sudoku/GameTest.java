/*
 * Drives Game through Player, then checks both the screen and what reached storage by reading
 * PuzzleState back by id. Time is advanced by idling Robolectric's main looper, so the timer's
 * seconds pass without any real waiting. The tests use puzzle id 0 of type 0 at difficulty 0,
 * where (0,0) is empty and (4,0) holds a given 1.
 */
package com.garbebex.sudoku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.Vibrator;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.time.Duration;
import java.util.Arrays;
import java.util.Stack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The play job and Game's own jobs: timer, Check, completion, Reset, Pause and continue.
 */
@RunWith(RobolectricTestRunner.class)
public class GameTest {

    /** Applied and undone moves stored for the puzzle, as PuzzleState reads them back. */
    static int[] storedHistory(int puzzleStateId) {
        // A fresh PuzzleState read by id, not Game's own, so the counts show what was stored. The
        // result is the undo size then the redo size, for example [2, 1] after three moves and one
        // undo.
        PuzzleState state = new PuzzleState();
        state.read(puzzleStateId);
        Stack<Move[]> undo = new Stack<Move[]>();
        Stack<Move[]> redo = new Stack<Move[]>();
        state.readHistory(undo, redo);
        return new int[] { undo.size(), redo.size() };
    }

    static PuzzleState stored(Game game) {
        PuzzleState state = new PuzzleState();
        // Read anew by the game's id, so VALUES reflects the stored columns at the moment of the
        // call.
        state.read(game.STATE.ID);
        return state;
    }

    static void idleFor(int seconds) {
        // Runs the main-looper tasks due within the given seconds, which is how the timer's ticks
        // are made to fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    @Test
    public void keysChangeTheTouchedTileAndItsStoredHistory() {
        Game game = Player.startGame(0, 0).get();
        Player.touch(game, 0, 0);
        // Two digits on one tile make a nine-place candidate string, with each digit in place d-1
        // and spaces elsewhere, so 3 and 5 give "  3 5    ".
        Player.press(game, R.id.button3);
        Player.press(game, R.id.button5);
        assertEquals("  3 5    ", game.getTileString(0, 0));
        assertTrue(((ToggleButton) game.findViewById(R.id.button5)).isChecked());
        // Clear empties the tile to "" and counts as a move, which the undo below restores.
        Player.press(game, R.id.button_clear);
        assertEquals("", game.getTileString(0, 0));
        Player.press(game, R.id.button_undo);
        assertEquals("  3 5    ", game.getTileString(0, 0));
        // Redo then undo ends where the first undo left off: the 3 and the 5 remain to undo, and
        // the clear remains to redo, hence [2, 1].
        Player.press(game, R.id.button_redo);
        Player.press(game, R.id.button_undo);
        assertEquals("  3 5    ", game.getTileString(0, 0));
        assertEquals("[2, 1]", Arrays.toString(storedHistory(game.STATE.ID)));

        // A given tile refuses the keys.
        Player.touch(game, 4, 0);
        assertFalse(game.findViewById(R.id.button2).isEnabled());
        // Even when pressed, the key leaves the given 1 and the stored history as they were.
        Player.press(game, R.id.button2);
        assertEquals("1", game.getTileString(4, 0));
        assertEquals("[2, 1]", Arrays.toString(storedHistory(game.STATE.ID)));
    }

    @Test
    public void timerCountsSecondsAndStoresThem() {
        Game game = Player.startGame(0, 0).get();
        // RUNTIME may already be above zero after setup, so the check is made against start.
        int start = game.RUNTIME;
        idleFor(3);
        assertEquals(start + 3, game.RUNTIME);
        // The label and the stored TIME column both follow the same count.
        assertEquals(VARS.timeString(start + 3), ((TextView) game.findViewById(R.id.label_timer)).getText().toString());
        assertEquals(start + 3, (int) stored(game).VALUES.getAsInteger(StorageEngine.PUZZLESTATE_COLUMN_TIME));
    }

    @Test
    public void checkMarksWrongTilesAndCountsWhatIsLeft() {
        Game game = Player.startGame(0, 0).get();
        Player.touch(game, 0, 0);
        Player.press(game, R.id.button1);
        // Entering 1 where the solution has 8 leaves one wrong digit: Check marks it, reports one
        // problem in the toast and vibrates for CONFIG.VIBRATE_TIME.
        shadowOf(game).clickMenuItem(R.id.check);
        assertTrue(game.drawingInvalid() && game.isInvalid(0, 0));
        assertEquals(game.getString(R.string.msg_notok, 1), ShadowToast.getTextOfLatestToast());
        Vibrator vibrator = (Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(CONFIG.VIBRATE_TIME, shadowOf(vibrator).getMilliseconds());

        // A key press clears the marks; with the solution's 8 there is no problem left.
        Player.press(game, R.id.button1);
        assertFalse(game.drawingInvalid());
        Player.press(game, R.id.button8);
        shadowOf(game).clickMenuItem(R.id.check);
        assertFalse(game.isInvalid(0, 0));
        assertEquals(game.getString(R.string.msg_ok, 50), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void lastDigitCompletesThePuzzleAndStopsTheTimer() {
        Game game = Player.startGame(0, 0).get();
        // solve fills every tile that is not given; the last key completes the puzzle, shows the
        // dialog and stores STATE_COMPLETE.
        Player.solve(game);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(game.getString(R.string.complete_time, VARS.timeString(game.RUNTIME)),
                shadowOf(dialog).getMessage().toString());
        assertEquals(VARS.STATE_COMPLETE, (int) stored(game).VALUES.getAsInteger(StorageEngine.PUZZLESTATE_COLUMN_STATE));
        int time = game.RUNTIME;
        // Three more looper seconds leave RUNTIME unchanged, so completion stopped the timer.
        idleFor(3);
        assertEquals(time, game.RUNTIME);
        // OK on the completion dialog finishes Game once the looper has run.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Player.idle();
        assertTrue(game.isFinishing());
    }

    @Test
    public void resetDeletesTheStoredGameAndStartsAgain() {
        ActivityController<Game> controller = Player.startGame(0, 0);
        Game game = controller.get();
        Player.touch(game, 0, 0);
        Player.press(game, R.id.button8);
        idleFor(5);
        // Kept so the test can check, after Reset, that the old stored row is gone.
        int oldId = game.STATE.ID;
        shadowOf(game).clickMenuItem(R.id.reset);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Player.idle();

        // After Reset the controller holds a different Game instance with a new stored game, an
        // empty (0,0) and no history.
        Game again = controller.get();
        assertNotSame(game, again);
        // read returns false when no stored row has that id.
        assertFalse(new PuzzleState().read(oldId));
        assertEquals("[0, 0]", Arrays.toString(storedHistory(again.STATE.ID)));
        assertEquals("", again.getTileString(0, 0));
        // The five seconds idled before Reset do not carry over.
        assertTrue(again.RUNTIME < 5);
    }

    @Test
    public void pauseClosesTheGameAndContinueReplaysItsHistoryAndTime() {
        ActivityController<Game> controller = Player.startGame(0, 0);
        Game game = controller.get();
        Player.touch(game, 0, 0);
        Player.press(game, R.id.button3);
        Player.press(game, R.id.button5);
        Player.touch(game, 1, 0);
        Player.press(game, R.id.button6);
        idleFor(4);
        shadowOf(game).clickMenuItem(R.id.pause);
        assertTrue(game.isFinishing());
        // The lifecycle is driven to destroy so this Game is done before the stored time is
        // compared across three more seconds.
        controller.pause().stop().destroy();
        PuzzleState paused = stored(game);
        assertEquals(VARS.STATE_PAUSED, (int) paused.VALUES.getAsInteger(StorageEngine.PUZZLESTATE_COLUMN_STATE));
        int time = paused.VALUES.getAsInteger(StorageEngine.PUZZLESTATE_COLUMN_TIME);
        // The stored time stays the same after the pause, so the timer stopped with it.
        idleFor(3);
        assertEquals(time, (int) stored(game).VALUES.getAsInteger(StorageEngine.PUZZLESTATE_COLUMN_TIME));

        // Starting the same puzzle again continues the paused game: the stored history replays 3
        // and 5 at (0,0) and the 6 at (1,0).
        Game again = Player.startGame(0, 0).get();
        assertEquals("  3 5    ", again.getTileString(0, 0));
        assertEquals("6", again.getTileString(1, 0));
        // RUNTIME resumes from the stored time, with one second of slack for a tick during setup.
        assertTrue(again.RUNTIME >= time && again.RUNTIME <= time + 1);
        // Undo works across the pause and removes the last move, the 6.
        Player.press(again, R.id.button_undo);
        assertEquals("", again.getTileString(1, 0));
    }
}
