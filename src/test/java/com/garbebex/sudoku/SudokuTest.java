/*
 * Builds the launcher activity, clicks its three buttons and the Settings menu item, and after
 * each one checks which activity class the started intent targets.
 */
package com.garbebex.sudoku;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/**
 * The start job: the launcher's buttons and its Settings item open their screens.
 */
@RunWith(RobolectricTestRunner.class)
public class SudokuTest {

    @Test
    public void buttonsAndMenuStartTheirScreens() {
        // setup() drives the activity through create, start and resume, so the layout and its
        // buttons exist before any click.
        Sudoku sudoku = Robolectric.buildActivity(Sudoku.class).setup().get();
        // The shadow queues every started intent, and getNextStartedActivity removes the oldest,
        // so each check must follow its own click in the same order.
        ShadowActivity shadow = shadowOf(sudoku);

        sudoku.findViewById(R.id.continue_button).performClick();
        assertEquals(SavedGames.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        sudoku.findViewById(R.id.new_button).performClick();
        assertEquals(GameTypeMenu.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        sudoku.findViewById(R.id.stats_button).performClick();
        assertEquals(Stats.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        // Selecting the Settings item runs the activity's menu handler without opening the menu on
        // screen.
        shadow.clickMenuItem(R.id.settings);
        Intent settings = shadow.getNextStartedActivity();
        assertEquals(Prefs.class.getName(), settings.getComponent().getClassName());
    }
}
