/*
 * Pauses a Game, then opens SavedGames and checks its single row, that a tap sends Game the stored
 * puzzle, and that the list is rebuilt on resume. The second test opens the screen with nothing
 * stored and expects the layout's empty view.
 */
package com.garbebex.sudoku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The continue job: paused games are listed, and a tap continues one.
 */
@RunWith(RobolectricTestRunner.class)
public class SavedGamesTest {

    @Test
    public void pausedGameIsListedAndATapContinuesIt() {
        // Normal difficulty with id 4, so the title reads "Normal" and 5.
        ActivityController<Game> game = Player.startGame(VARS.DIFFICULTY_NORMAL, 4);
        shadowOf(game.get()).clickMenuItem(R.id.pause);
        // Pause finishes the activity, and driving it to destroy ends its lifecycle before the
        // list reads storage.
        game.pause().stop().destroy();

        ActivityController<SavedGames> controller = Robolectric.buildActivity(SavedGames.class).setup();
        Player.idle();
        SavedGames saved = controller.get();
        ListView list = saved.getListView();
        // Only this game is stored, so there is one row.
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getChildAt(0);
        assertEquals(saved.getString(R.string.savedgame_title, "Normal", 5),
                ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        // The detail starts with the state name, and the time and date follow it.
        assertTrue(((TextView) row.findViewById(android.R.id.text2)).getText().toString()
                .startsWith(saved.getString(R.string.state_paused)));

        // The tap maps position 0 back to the stored game's difficulty and id.
        shadowOf(list).performItemClick(0);
        Intent intent = shadowOf(saved).getNextStartedActivity();
        assertEquals(Game.class.getName(), intent.getComponent().getClassName());
        assertEquals(VARS.DIFFICULTY_NORMAL, intent.getIntExtra(Game.KEY_DIFFICULTY, -1));
        assertEquals(4, intent.getIntExtra(Game.KEY_PUZID, -1));

        // Finished meanwhile, the game leaves the list when the screen comes back.
        Player.solve(Player.startGame(intent).get());
        // Pause then resume runs onResume again, which reads storage anew; the game, now complete,
        // is neither in progress nor paused.
        controller.pause().resume();
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void withoutSavedGamesTheEmptyTextShows() {
        SavedGames saved = Robolectric.buildActivity(SavedGames.class).setup().get();
        Player.idle();
        // With no rows, ListActivity shows the android.R.id.empty view and hides the list.
        assertEquals(View.VISIBLE, saved.findViewById(android.R.id.empty).getVisibility());
        assertEquals(View.GONE, saved.getListView().getVisibility());
    }
}
