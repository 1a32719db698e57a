/*
 * Main-menu activity. On creation it opens, and if needed builds, the database through the shared
 * Main.STORAGE helper, shows the main layout and reports a launch to Appirater. Three buttons
 * start the saved-games, game-type and stats screens. The options menu opens the preferences
 * screen, and onStart and onStop report the activity's visible lifetime to EasyTracker.
 */
package com.garbebex.sudoku;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;

import com.google.analytics.tracking.android.EasyTracker;
import com.sbstrm.appirater.Appirater;

public class Sudoku extends Activity implements OnClickListener {

	private final String TAG = getClass().getName();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		VARS.LOG.d(TAG, "onCreate()");
		super.onCreate(savedInstanceState);

		// Runs before the layout is shown, so the schema and seed rows exist before any screen
		// started from here reads them.
		Main.STORAGE.init();

		setContentView(R.layout.main);

		Appirater.appLaunched(this);
	}



	public void newClicked(View v) {
		VARS.LOG.d(TAG, "onClick() -> newButton");
	}



	@Override
	public void onStart() {
		super.onStart();
		// Must stay paired with activityStop in onStop so the tracker sees a matching start and
		// stop for each visible period.
		EasyTracker.getInstance(this).activityStart(this); 
	}



	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this); 
	}



	@Override
	public void onClick(View v) {
	}



	public void mainClick(View v) {
		VARS.LOG.d(TAG, "onClick()");
		// Views whose id matches no case are ignored without starting anything.
		switch (v.getId()) {
			case R.id.continue_button:
				Intent continueIntent = new Intent(this, SavedGames.class);
				startActivity(continueIntent);
				break;
			case R.id.new_button:
				Intent newIntent = new Intent(this, GameTypeMenu.class);
				startActivity(newIntent);
				break;
			case R.id.stats_button:
				Intent statsIntent = new Intent(this, Stats.class);
				startActivity(statsIntent);
				break;
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
        MenuInflater mi = getMenuInflater();
        mi.inflate(R.menu.menu, menu);
        return true;
    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        boolean retval = true;
       
        switch(item.getItemId()) {
                case R.id.settings:
                     startActivity(new Intent(this, Prefs.class));
                     break;
               
                default:
                     // Returning false for unknown items lets the framework keep dispatching the
                     // selection elsewhere.
                     retval = false;
        }
   
        return retval;
   }
}
