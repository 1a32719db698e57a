/*
 * Test helper that drives Game through its views as a user would. It starts Game from an Intent
 * with the type, difficulty and puzzle-id extras, touches board tiles by position, and presses
 * keypad buttons by view id. Each start idles the main looper, so queued work has run before a
 * test looks.
 */
package com.garbebex.sudoku;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Plays the game screen as a player would: starts it with GameTypeMenu's extras, touches tiles
 * and presses keys.
 */
final class Player {
    /**
     * Index d-1 holds the key for digit d, so a solution character c picks KEYS[c - '1'].
     */
    static final int[] KEYS = { R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5,
            R.id.button6, R.id.button7, R.id.button8, R.id.button9 };

    static ActivityController<Game> startGame(int difficulty, int puzid) {
        return startGame(new Intent().putExtra(Game.KEY_TYPE, 0).putExtra(Game.KEY_DIFFICULTY, difficulty)
                .putExtra(Game.KEY_PUZID, puzid));
    }

    static ActivityController<Game> startGame(Intent intent) {
        ActivityController<Game> controller = Robolectric.buildActivity(Game.class, intent).setup();
        idle();
        return controller;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void touch(Game game, int x, int y) {
        View board = game.findViewById(R.id.puzzle);
        // Tiles are treated as squares a ninth of the board's width, and the touch lands at the
        // tile's centre; on a 900-pixel board, tile (1,0) is touched at (150, 50).
        float tile = board.getWidth() / 9f;
        board.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, (x + 0.5f) * tile, (y + 0.5f) * tile, 0));
    }

    static void press(Game game, int id) {
        game.findViewById(id).performClick();
    }

    /** Enters the solution's digit in every empty tile, so the last key completes the puzzle. */
    static void solve(Game game) {
        // Type 0 matches the type that startGame(int, int) sends.
        String solution = VARS.PUZZLEUTIL.getSolutionString(game, 0, game.puzzle.getDifficulty(), game.puzzle.getId());
        for (int i = 0; i < 81; i++) {
            // Given tiles are skipped, because their keys are refused.
            if (!game.isLocked(i)) {
                touch(game, i % 9, i / 9);
                press(game, KEYS[solution.charAt(i) - '1']);
            }
        }
    }
}
