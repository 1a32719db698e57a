/*
 * Lets the player pick a difficulty and a puzzle number, previews that puzzle with its saved
 * status, time and SE rating, and starts the Game activity for it. init restores the last
 * difficulty and puzzle index from private SharedPreferences and wires the spinner and step
 * buttons; each later change writes the new values back and calls refreshPreview. refreshPreview
 * rebuilds STATE and puzzleArray, which the start button and the step buttons then read, so it has
 * to run before either is used; onResume runs it each time the screen is shown. The start button
 * passes type, difficulty and puzid as Intent extras and asks for confirmation before restarting a
 * completed puzzle.
 */
package com.garbebex.sudoku;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.List;

public class GameTypeMenu extends Activity {

    /**
     * Log tag; getName gives the fully qualified class name.
     */
    private final String TAG = this.getClass().getName();
    private SharedPreferences PREFS;
    /**
     * Record for the puzzle being previewed; refreshPreview replaces it and startListener reads it
     * again.
     */
    private PuzzleState STATE;

	/**
	 * Puzzles for the current type and difficulty; its size bounds puzid and is shown as the total
	 * in the number label.
	 */
	private List<String> puzzleArray;
    private String puzzleString;
    /**
     * Never reassigned in this class, so every lookup uses VARS.DEFAULT_TYPE.
     */
    private int type=VARS.DEFAULT_TYPE;
    private int difficulty;
    /**
     * 0-based index into puzzleArray; the user sees it as puzid+1.
     */
    private int puzid=0;

    private Spinner difficultySpinner;

    private ImageButton leftButton;
    private ImageButton left10Button;
    private ImageButton left100Button;
    private ImageButton rightButton;
    private ImageButton right10Button;
    private ImageButton right100Button;

    private Button startButton;

    private PuzzlePreview preview;
    private TextView puzzleText;
    private TextView seText;
    private TextView puzzleStatusText;
    private TextView puzzleTimeText;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VARS.LOG.d(TAG,"onCreate()");

        setContentView(R.layout.gametypemenu);

        init();
    }

    /**
     * Runs after onCreate and again when returning from Game, so the status, time and button label
     * show any progress just saved.
     */
    @Override
    protected void onResume() {
        super.onResume();
        VARS.LOG.d(TAG,"onResume()");

        refreshPreview();
	}

	@Override
	protected void onPause() {
        super.onPause();
        VARS.LOG.d(TAG,"onPause()");
	}
	
	@Override
	protected void onStart() {
	    super.onStart();
        VARS.LOG.d(TAG,"onStart()");
	}
	
	@Override
	protected void onStop() {
	    super.onStop();
        VARS.LOG.d(TAG,"onStop()");
	}
	
	@Override
	protected void onDestroy() {
        super.onDestroy();
        VARS.LOG.d(TAG,"onDestroy()");
	}
	
	private void init() {
	    
        // MODE_PRIVATE keeps the preferences file to this app; on first run both values fall back
        // to the VARS defaults.
        PREFS = getSharedPreferences(CONFIG.PREFERENCES_STRING, MODE_PRIVATE);
        int lastdiff = PREFS.getInt(CONFIG.PREFSKEY.GAMETYPEMENU.LAST_DIFFICULTY,VARS.DEFAULT_DIFFICULTY);
        int lastpuzid = PREFS.getInt(CONFIG.PREFSKEY.GAMETYPEMENU.LAST_PUZID,VARS.DEFAULT_PUZID);
	    
	    difficultySpinner = (Spinner) findViewById(R.id.difficulty_select);
        startButton = (Button) findViewById(R.id.startgame);

        leftButton = (ImageButton) findViewById(R.id.button_left);
		left10Button = (ImageButton) findViewById(R.id.button_left_10);
		left100Button = (ImageButton) findViewById(R.id.button_left_100);
        rightButton = (ImageButton) findViewById(R.id.button_right);
        right10Button = (ImageButton) findViewById(R.id.button_right_10);
        right100Button = (ImageButton) findViewById(R.id.button_right_100);

        preview = (PuzzlePreview) findViewById(R.id.puzzlepreview);
        puzzleText = (TextView) findViewById(R.id.label_puzzlenum);
        seText = (TextView) findViewById(R.id.label_serating);
        puzzleStatusText = (TextView) findViewById(R.id.label_puzzlestatus);
        puzzleTimeText = (TextView) findViewById(R.id.label_puzzletime);
        
        difficultySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
			{
                Spinner spinner = (Spinner)parent;
                // Only another difficulty resets puzid to 0; the selection made by setSelection in
                // init keeps the restored one. The difficulty is saved either way.
                boolean changed = difficulty != spinner.getSelectedItemPosition();
                difficulty = spinner.getSelectedItemPosition();
                VARS.LOG.d(TAG,"selected difficulty: " + difficulty);
                // commit writes synchronously, so the value is stored before the preview is
                // refreshed.
                PREFS.edit().putInt(CONFIG.PREFSKEY.GAMETYPEMENU.LAST_DIFFICULTY,difficulty).commit();
                // puzid is saved as well, so reopening the menu does not bring back an index from
                // the previous difficulty's list.
                if (changed) {
                    puzid = 0;
                    PREFS.edit().putInt(CONFIG.PREFSKEY.GAMETYPEMENU.LAST_PUZID,puzid).commit();
                }
                refreshPreview();
			}

			@Override
            public void onNothingSelected(AdapterView<?> parent) {
				// Do nothing
			}
		});
        
        // All six step buttons share one listener class and differ only in the signed step passed
        // to it.
        startButton.setOnClickListener(startListener);
        leftButton.setOnClickListener(new LeftRightClickListener(-1));
        left10Button.setOnClickListener(new LeftRightClickListener(-10));
        left100Button.setOnClickListener(new LeftRightClickListener(-100));
        rightButton.setOnClickListener(new LeftRightClickListener(1));
        right10Button.setOnClickListener(new LeftRightClickListener(10));
        right100Button.setOnClickListener(new LeftRightClickListener(100));
        
        // The listener fires later, on layout, with the restored difficulty, so it keeps the
        // saved index assigned below.
        difficultySpinner.setSelection(lastdiff);
        // Set directly as well, so the first refreshPreview from onResume uses the restored values
        // even before the spinner callback runs.
        difficulty = lastdiff;
        puzid = lastpuzid;
	}

    /**
     * Reloaded on each refresh so the list matches the current difficulty before its size is used.
     */
    private void getpuzzleArray() {
    	puzzleArray = VARS.PUZZLEUTIL.getPuzzleArray(this, type, difficulty);
	}

	private void refreshPreview()
    {
        VARS.LOG.d(TAG,"refreshPreview()");
        // A new PuzzleState on each refresh; readOnly returns true and fills VALUES only when a
        // stored record exists for this type, difficulty and puzid.
        STATE = new PuzzleState();
        boolean exists = STATE.readOnly(type, difficulty, puzid);

        if (exists) {
            VARS.LOG.d(TAG,"exists in database");
            ContentValues values = STATE.VALUES;
            // time and state come from the stored row; VARS.timeString formats the time for
            // display.
            int t = values.getAsInteger("time");
            int s = values.getAsInteger("state");
            VARS.LOG.d(TAG,"t = " + t);
            VARS.LOG.d(TAG,"t = " + VARS.timeString(t));
            puzzleTimeText.setText(VARS.timeString(t));
            puzzleStatusText.setText(VARS.PUZZLEUTIL.getPuzzleStateString(this, s));
            // state 3: the puzzle has been completed
            if (s == VARS.STATE_COMPLETE) {
            	startButton.setText(getResources().getString(R.string.label_restart));
            } else {
            	startButton.setText(getResources().getString(R.string.label_continue));
            }
        } else {
            // With no stored row the puzzle counts as not started, so the status shows that and
            // the time is blanked with a single space.
            VARS.LOG.d(TAG,"not in database");
            puzzleTimeText.setText(" ");
            puzzleStatusText.setText(VARS.PUZZLEUTIL.getPuzzleStateString(this, VARS.STATE_NOTSTARTED));
        	startButton.setText(getResources().getString(R.string.label_start));
        }
        
        getpuzzleArray();
	    // Shows a 1-based number against the list size; for example puzid 0 with 12 puzzles passes
	    // 1 and 12 to the format string.
	    String idString = String.format(getResources().getString(R.string.label_puzzlenum),puzid+1,puzzleArray.size());
        String seString = VARS.PUZZLEUTIL.getSEString(this, type, difficulty, puzid);
        seString = getResources().getString(R.string.string_se) + ": " + seString;
        
        puzzleText.setText(idString);
        seText.setText(seString);
        
        // The puzzle string goes to the preview, and invalidate makes the view redraw with it.
        puzzleString = VARS.PUZZLEUTIL.getPuzzleString(this, type, difficulty, puzid);
        preview.setString(puzzleString);
        preview.invalidate();
        
    }

    /**
     * Depends on STATE having been set by refreshPreview.
     */
    View.OnClickListener startListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            VARS.LOG.d(TAG,"clicked start game button");
            // This local shadows the field and reads the spinner directly, so the Intent carries
            // the spinner's current position.
            int difficulty = difficultySpinner.getSelectedItemPosition();
            VARS.LOG.d(TAG,"difficulty spinner is at: " + difficulty);
            
            Intent intent = new Intent(GameTypeMenu.this,Game.class);
            intent.putExtra(Game.KEY_TYPE,type);
            intent.putExtra(Game.KEY_DIFFICULTY,difficulty);
            intent.putExtra(Game.KEY_PUZID,puzid);
            // Reads the stored record again, so the choice between start, continue and restart
            // uses the latest saved state.
            if (STATE.readOnly(type,difficulty,puzid)) {
                ContentValues values = STATE.VALUES;
                // a completed puzzle is only restarted after confirmation
                if (values.getAsInteger("state") == VARS.STATE_COMPLETE) {
                    // The reset flag is added before the dialog, but the Intent is only started if
                    // the player confirms; answering no leaves everything unchanged.
                    intent.putExtra(Game.KEY_RESET,1);

                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                            GameTypeMenu.this);
 
                    alertDialogBuilder.setTitle(getResources().getString(R.string.title_confirm));
 
                    alertDialogBuilder
                            .setMessage(R.string.label_confirm)
                            .setCancelable(false)
                            .setPositiveButton(getResources().getString(R.string.label_yes),new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,int id) {
                            			startActivity(intent);                         
                                    }
                                  })
                            .setNegativeButton(getResources().getString(R.string.label_no),new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,int id) {
                                            //do not change anything
                                    }
                                });
 
                    AlertDialog alertDialog = alertDialogBuilder.create();
 
                    alertDialog.show();
                } else {
                    startActivity(intent);
                }
            } else {
                startActivity(intent);
            }
        }
    };
    
    /**
     * Moves puzid by a fixed signed step, saves it and refreshes the preview; it needs puzzleArray
     * from an earlier refreshPreview.
     */
    public class LeftRightClickListener implements View.OnClickListener {
        int num;
        public LeftRightClickListener(int num) {
            this.num = num;
        }
        
        @Override
        public void onClick(View v) {
            VARS.LOG.d(TAG,"clicked button : num = " + num);
            VARS.LOG.d(TAG,"puzid was: " + puzid);
            puzid = puzid + num;
            VARS.LOG.d(TAG,"puzid now: " + puzid);

            // Wraps any step into the list. For example, with 12 puzzles, 0 - 100 gives -100,
            // which wraps to 8, and 11 + 10 gives 21, which wraps to 9. An empty list makes the
            // modulo throw.
            puzid = Math.floorMod(puzid, puzzleArray.size());

            VARS.LOG.d(TAG,"puzid adjusted to: " + puzid);
            // Saved so the same puzzle is shown the next time the menu opens.
            PREFS.edit().putInt(CONFIG.PREFSKEY.GAMETYPEMENU.LAST_PUZID,puzid).commit();
            refreshPreview();
        }
    }
}
