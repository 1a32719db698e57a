/*
 * Turns settings off through the Prefs list itself, then starts a new Game to check that it obeys
 * them. With screen-on off the window may sleep, and with vibrate off a failed Check still shows
 * its toast but does not vibrate.
 */
package com.garbebex.sudoku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The settings job: what is switched off in Prefs is what Game obeys.
 */
@RunWith(RobolectricTestRunner.class)
public class PrefsTest {

    static boolean keepsScreenOn(Game game) {
        // True when FLAG_KEEP_SCREEN_ON is set on Game's window.
        return (game.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    @Test
    public void screenOnAndVibrateSwitchedOffAreObeyed() {
        Game before = Player.startGame(0, 0).get();
        // Screen-on is on by default, before any setting is touched.
        assertTrue(keepsScreenOn(before));

        Prefs prefs = Robolectric.buildActivity(Prefs.class).setup().get();
        Player.idle();
        // The list holds highlight, screen on, haptic and vibrate, in that order.
        shadowOf(prefs.getListView()).performItemClick(1);
        // Item 3 is vibrate; each click flips that item's stored setting, as item 1 did for
        // screen-on.
        shadowOf(prefs.getListView()).performItemClick(3);

        // A new Game is started after the change, so it reads the switched-off values.
        Game game = Player.startGame(0, 0).get();
        assertFalse(keepsScreenOn(game));
        Player.touch(game, 0, 0);
        Player.press(game, R.id.button1);
        shadowOf(game).clickMenuItem(R.id.check);
        assertEquals(game.getString(R.string.msg_notok, 1), ShadowToast.getTextOfLatestToast());
        Vibrator vibrator = (Vibrator) game.getSystemService(Context.VIBRATOR_SERVICE);
        assertFalse(shadowOf(vibrator).isVibrating());
        // Zero milliseconds shows that no vibration took place, not just a shorter one.
        assertEquals(0, shadowOf(vibrator).getMilliseconds());
    }
}
