/*
 * Runs one Sudoku puzzle screen. Each resume rebuilds the layout from the launching intent's type,
 * difficulty and puzzle id, loads progress through PuzzleState into a Puzzle, starts a one-second
 * timer and wires the keypad. Key presses go through keyHandler to Puzzle or PuzzleView, clear any
 * check highlighting, redraw, and end the game once the puzzle is complete. STATE is shared by the
 * lifecycle methods, the timer and completeGame: its "state" value gates whether ticks count, and
 * its "time" value seeds RUNTIME. A reset is deferred: RESET is set, the activity is recreated,
 * and onDestroy resets the puzzle.
 */
package com.garbebex.sudoku;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.HapticFeedbackConstants;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class Game extends Activity {
    /**
     * Used as the tag for every log call in this class; getClass().getName() yields the fully
     * qualified class name.
     */
    private final String TAG = getClass().getName();
    /**
     * Null until init runs from onResume; keyHandler, checkPuzzle and getPrefs read it only after
     * that.
     */
    private SharedPreferences PREFS;

    private PuzzleView puzzleView;
    /**
     * Replaced on every init, then read by onPause, each timer tick and completeGame.
     */
    protected PuzzleState STATE;

    /**
     * Set by the reset confirmation or by the reset extra in init, and checked only in onDestroy,
     * which then calls puzzle.reset().
     */
    private boolean RESET = false;
    /**
     * Elapsed play time in seconds, seeded from the saved "time" value and raised by one per
     * counted tick.
     */
    public int RUNTIME = 0;

    /**
     * Indexed row-major as y * 9 + x, so 81 slots cover the 9x9 board; true marks a tile the last
     * check reported as wrong.
     */
    private boolean invalidTiles[] = new boolean[81];
    /**
     * True from a checkPuzzle call until the next key press runs resetInvalid.
     */
    private boolean DRAWING_INVALID = false;

    private TextView labelTimer, labelPuzzleNum, labelGameType;
    /**
     * numKeys[i] is the toggle for digit i + 1.
     */
    private ToggleButton numKeys[] = new ToggleButton[9];
    private ImageButton undoKey, redoKey, clearKey;
    private LinearLayout keypad;
    /**
     * Digit keys pass 1 to 9 to keyHandler, so these codes sit outside that range and the switch
     * there can tell the three action keys apart.
     */
    private static final int UNDO = 10, REDO = 11, CLEAR = 0;

    public Puzzle puzzle;

    /**
     * Game Timer.
     */
    public CountDownTimer TIMER;

    /**
     * Extra for key-value pair when launching Game Activity to designate the
     * difficulty (int).
     */
    public static final String KEY_DIFFICULTY = "com.garbebex.sudoku.difficulty";

    /**
     * Extra for key-value pair when launching Game Activity to designate type
     * of game (int).
     */
    public static final String KEY_TYPE = "com.garbebex.sudoku.type";

    /**
     * Extra for key-value pair when launching Game Activity to designate which
     * puzzle to open (int).
     */
    public static final String KEY_PUZID = "com.garbebex.sudoku.puzid";

    /**
     * Extra for key-value pair when launching Game Activity to designate if
     * puzzle should be reset before loading (int, 1 = reset).
     */
    public static final String KEY_RESET = "com.garbebex.sudoku.reset";

    /**
     * Extra for key-value pair when launching Game Activity to designate current
     * runtime.
     */
    public static final String KEY_RUNTIME = "com.garbebex.sudoku.runtime";

    /**
     * Called when the Game Activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (CONFIG.LOG)
            VARS.LOG.d(TAG, "onCreate()");
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (CONFIG.LOG)
            VARS.LOG.d(TAG, "onStart()");
    }

    /**
     * Pause the game and cancel the TIMER.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (CONFIG.LOG)
            VARS.LOG.d(TAG, "onPause()");

        if (CONFIG.LOG)
            VARS.LOG.d(TAG, "onPause() -> " + STATE.VALUES.getAsInteger("state"));

        // Only a running game (1) is set to paused (2)
        if (STATE.VALUES.getAsInteger("state") == VARS.STATE_INPROGRESS) {
            if (CONFIG.LOG)
                VARS.LOG.d(TAG, "Pausing");
            STATE.set("state", VARS.STATE_PAUSED);
        } else {
            if (CONFIG.LOG)
                VARS.LOG.d(TAG, "NOT Pausing");
        }

        // Stops ticks while away; onResume builds and starts a fresh timer through init.
        TIMER.cancel();

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (CONFIG.LOG)
            VARS.LOG.d(TAG, "onResume()");

        // init runs on every resume, not in onCreate, so layout, PuzzleState and Puzzle are
        // reloaded each time the screen returns, including after the settings screen.
        init();
        // Must follow init, because the adView it looks up only exists once init has called
        // setContentView.
        adInit();

        // Set the state back to RUNNING
        STATE.set("state", VARS.STATE_INPROGRESS);

        // SCREEN ALWAYS ON
        if (PREFS.getBoolean(CONFIG.PREFSKEY.GAME.SCREENON, true)) {
            // The preference defaults to true, so the screen stays on unless the user turned the
            // option off.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // VALIDATE NOT COMPLETED..
        if (isComplete())
            completeGame();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (CONFIG.LOG)
            VARS.LOG.d(TAG, "onStop()");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (CONFIG.LOG)
            VARS.LOG.d(TAG, "onRestart()");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (CONFIG.LOG)
            VARS.LOG.d(TAG, "onDestroy()");

        // RESET PUZZLE?
        if (RESET) {
            if (CONFIG.LOG)
                VARS.LOG.d(TAG, "onDestroy() -> RESETTING PUZZLE NOW");
            // RESET lives on this instance and a recreated instance starts with it false, so the
            // reset runs once, when the instance that asked for it is destroyed.
            puzzle.reset();
        }
    }

    /**
     * Create the optionMenu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.ingamemenu, menu);
        return true;
    }

    /**
     * Get a return code and handle the option.
     *
     * @see {@link Activity}
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retval = true;

        switch (item.getItemId()) {

            // PAUSE GAME
            case R.id.pause:
                if (CONFIG.LOG)
                    VARS.LOG.d(TAG, "onOptionsItemSelected() -> pause");
                // Pausing just finishes the activity; onPause then moves an in-progress game to
                // paused and cancels the timer.
                finish();
                break;

            // CHECK PUZZLE
            case R.id.check:
                if (CONFIG.LOG)
                    VARS.LOG.d(TAG, "onOptionsItemSelected() -> check");
                checkPuzzle();
                break;

            // SETTINGS
            case R.id.settings:
                if (CONFIG.LOG)
                    VARS.LOG.d(TAG, "onOptionsItemSelected() -> settings");
                // When the user returns, onResume re-runs init, so changed preferences such as
                // haptic or screen-on apply.
                startActivity(new Intent(Game.this, Prefs.class));
                break;

            // RESET PUZZLE
            case R.id.reset:
                if (CONFIG.LOG)
                    VARS.LOG.d(TAG, "onOptionsItemSelected() -> reset");
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                alertDialogBuilder.setTitle(getResources().getString(R.string.title_confirm));
                alertDialogBuilder
                        .setMessage(R.string.label_confirm)
                        .setCancelable(false)
                        .setPositiveButton(getResources().getString(R.string.label_yes),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        // Only flags the reset; puzzle.reset() itself runs in this
                                        // instance's onDestroy once recreate tears it down.
                                        RESET = true;
                                        recreate();
                                    }
                                })
                        .setNegativeButton(getResources().getString(R.string.label_no),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                    }
                                });
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
                break;

            // ERROR
            default:
                if (CONFIG.LOG)
                    VARS.LOG.d(TAG, "onOptionsItemSelected() -> Error");
                // Returning false for an unknown item lets the framework handle it.
                retval = false;
        }
        return retval;
    }

    private void adInit() {
        // Look up the AdView as a resource and load a request.
        AdView adView = (AdView) this.findViewById(R.id.adView);
        // Registers the emulator as a test device, so ad requests made from it are marked as test
        // requests.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .build();
        adView.loadAd(adRequest);
    }

    /**
     * Initialization routines.
     */
    private void init() {
        if (CONFIG.LOG)
            VARS.LOG.d(TAG, "init()");

        // RESET?
        boolean resetPuzzle = false;
        // Only the value 1 requests a reset; a missing extra reads as 0.
        if (getIntent().getIntExtra(Game.KEY_RESET, 0) == 1)
            resetPuzzle = true;

        // TYPE
        int type = getIntent().getIntExtra(Game.KEY_TYPE, VARS.DEFAULT_TYPE);
        if (CONFIG.LOG)
            VARS.LOG.d(TAG, "Type: " + type);

        // DIFFICULTY
        int difficulty = getIntent().getIntExtra(Game.KEY_DIFFICULTY, VARS.DIFFICULTY_NORMAL);
        if (CONFIG.LOG)
            VARS.LOG.d(TAG, "Difficulty: " + difficulty);

        // PUZZLE
        int puzid = getIntent().getIntExtra(Game.KEY_PUZID, VARS.DEFAULT_PUZID);
        if (CONFIG.LOG)
            VARS.LOG.d(TAG, "PuzID:" + puzid);

        // START
        PREFS = PreferenceManager.getDefaultSharedPreferences(this);
        setContentView(R.layout.gamelayout);
        puzzleView = (PuzzleView) findViewById(R.id.puzzle);

        labelGameType = (TextView) findViewById(R.id.label_gametype);
        labelPuzzleNum = (TextView) findViewById(R.id.label_puzzlenum);
        labelTimer = (TextView) findViewById(R.id.label_timer);

        String gametypeText = "";
        String difficultyText = "";

        // Resource names are built from the ints, for example difficulty 2 looks up the string
        // named difficulty_2, so each value passed in must have a matching string resource or
        // getString fails on the zero id.
        difficultyText = getString(getResources().getIdentifier("difficulty_" + difficulty, "string",
                getPackageName()));
        gametypeText = getString(getResources().getIdentifier("gametype_" + type, "string",
                getPackageName()));
        gametypeText = difficultyText;

        // puzid is zero-based and is shown plus one: puzid 0 in a set of 50 fills the template
        // with 1 and 50.
        String puzzleNumText = String.format(getResources().getString(R.string.label_puzzlenum),
                puzid + 1, VARS.PUZZLEUTIL.getPuzzleArraySize(this, type, difficulty));

        labelPuzzleNum.setText(puzzleNumText);
        labelGameType.setText(gametypeText);

        // Load PuzzleState
        STATE = new PuzzleState();
        // The boolean result is handed to Puzzle as its continuing argument.
        boolean continuing = STATE.read(type, difficulty, puzid);

        // Create the Puzzle object
        puzzle = new Puzzle(this, type, difficulty, puzid, STATE, continuing);

        // RESET PUZZLE?
        if (resetPuzzle) {
            // Clear the reset extra so the puzzle is only reset once
            getIntent().putExtra(KEY_RESET, 0);
            // With RESET true, this instance's onDestroy resets the puzzle.
            RESET = true;
            // recreate() returns at once, so the timer and keypad below are still set up on this
            // instance.
            recreate();
        }

        // Start timer
        initTimer();

        // Initialize keypad
        initKeypad();

    }

    /**
     * Checks every tile, marks the invalid ones and reports the result to the
     * user.
     */
    private void checkPuzzle() {
        if (CONFIG.LOG)
            VARS.LOG.d(TAG, "checkPuzzle()");

        // Set before the loop so the redraw at the end shows invalidTiles; the next key press
        // clears it.
        DRAWING_INVALID = true;

        // Drops by one only for tiles checkTile reports as 1, so every other tile counts as left:
        // 30 such tiles leave 51.
        int tilesLeft = 81;
        int problemsFound = 0;
        // i also indexes invalidTiles, which has 81 slots, so the board array must not be longer
        // than that.
        for (int i = 0; i < puzzle.getPuzzle().length; i++) {
            int status = puzzle.checkTile(i);
            switch (status) {
                case 0:
                    // Clear the invalid tile
                    invalidTiles[i] = false;
                    break;
                case 1:
                    // Clear the invalid tile
                    invalidTiles[i] = false;

                    // Decrement tiles to go
                    tilesLeft--;
                    if (CONFIG.LOG)
                        VARS.LOG.d(TAG, "checkPuzzle() -> " + i + ": solved or locked, tilesLeft = "
                                + tilesLeft);
                    break;
                case 2:
                    // Set the invalid tile
                    invalidTiles[i] = true;

                    // Add one to the number of problems found
                    problemsFound++;
                    break;
            }
        }

        // ENDGAME CONDITIONS
        String tString;

        // CONDITION 1: USER HAS NOT FINISHED
        if (problemsFound != 0) {
            // String template from the resources.
            tString = String.format(getResources().getString(R.string.msg_notok), problemsFound);

            // WANT TO BE NOTIFIED?
            if (PREFS.getBoolean(CONFIG.PREFSKEY.GAME.VIBRATE, true)) {
                if (CONFIG.LOG)
                    VARS.LOG.d(TAG, "buzz!");
                ((Vibrator) getSystemService(VIBRATOR_SERVICE)).vibrate(CONFIG.VIBRATE_TIME);
            } else {
                if (CONFIG.LOG)
                    VARS.LOG.d(TAG, "no buzz!");
            }
        }
        else {
            // CONDITION 2: NO PROBLEMS FOUND

            // String template from the resources.
            tString = String.format(getResources().getString(R.string.msg_ok), tilesLeft);
        }

        // Respond accordingly
        VARS.UTIL.toast(this, tString);

        // Redraw the puzzle.
        puzzleView.invalidate();
    }

    /**
     * Called after every key press and on every resume, so a finished puzzle always leads to
     * completeGame.
     */
    private boolean isComplete() {
        return (this.puzzle.isComplete());
    }

    /**
     * Tells whether invalid tiles are currently being drawn.
     *
     * @return Whether or not the PuzzleView is in an invalidated state.
     * @see PuzzleView
     */
    public boolean drawingInvalid() {
        return DRAWING_INVALID;
    }

    /**
     * Gets the tile invalid status.
     *
     * @param x X coordinate on the Sudoku Board.
     * @param y Y coordinate on the Sudoku Board.
     * @return the invalid status of the tile.
     */
    protected boolean isInvalid(int x, int y) {
        // Row-major lookup: x = 2, y = 1 reads index 11; x and y must each be 0 to 8.
        return invalidTiles[y * 9 + x];
    }

    /**
     * Erases the invalid tiles.
     */
    protected void resetInvalid() {
        // keyHandler calls this before each redraw, so marks from a check vanish on the next key
        // press.
        for (int i = 0; i < invalidTiles.length; i++) {
            invalidTiles[i] = false;
        }
        DRAWING_INVALID = false;
    }

    /**
     * Initialize the TimerLabel using current runTime.
     */
    private void initTimer() {
        // Needs STATE already loaded by init and holding a "time" value, because getAsInteger
        // gives null for a missing key and unboxing it into RUNTIME throws.
        if (CONFIG.LOG)
            VARS.LOG.d(TAG, "initTimer()");
        // Set the RUNTIME to the one stored in the current Puzzle
        RUNTIME = STATE.VALUES.getAsInteger("time");

        // Initialize the timer label.
        labelTimer.setText(VARS.timeString(RUNTIME));

        // Start counting / ticking
        startTimer();
    }

    /**
     * Initialize the Game Timer.
     */
    private void startTimer() {

        // A 60-second countdown with 1-second ticks whose onFinish starts a new one, giving an
        // open-ended once-per-second clock; each restart assigns the new object to TIMER.
        TIMER = new CountDownTimer(60000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {

                // Count only while neither paused (2) nor complete (3)
                if (STATE.VALUES.getAsInteger("state") != VARS.STATE_PAUSED
                        && STATE.VALUES.getAsInteger("state") != VARS.STATE_COMPLETE) {
                    // Each counted tick adds one second: RUNTIME 59 becomes 60 and the label is
                    // redrawn from it.
                    RUNTIME += 1;

                    // Save the time and the time of the last move
                    STATE.set("time", RUNTIME);
                    // Whole seconds since the epoch, cut down from the millisecond clock by the
                    // int cast.
                    STATE.set("lastmove", (int) (System.currentTimeMillis() / 1000.0));

                    // Update the timer label on the screen.
                    labelTimer.setText(VARS.timeString(RUNTIME));
                }
            }

            @Override
            public void onFinish() {
                startTimer();
            }
        };
        TIMER.start();
    }

    /**
     * Set up the keypad.
     */
    private void initKeypad() {
        keypad = (LinearLayout) findViewById(R.id.keypad);
        // Fires after each layout pass of the keypad and resizes it to a 4:3 width-to-height box.
        keypad.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                    int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (CONFIG.LOG)
                    VARS.LOG.d(TAG, "keypad.onLayoutChange(v," + left + "," + top + "," + right
                            + "," + bottom + "," + oldLeft + "," + oldTop + "," + oldRight + ","
                            + oldBottom + ")");

                // Only portrait is resized; in any other orientation the keypad keeps the size the
                // layout gave it.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    if (CONFIG.LOG)
                        VARS.LOG.d(TAG, "keypad.onLayoutChange() -> PORTRAIT");
                } else {
                    if (CONFIG.LOG)
                        VARS.LOG.d(TAG, "keypad.onLayoutChange() -> not PORTRAIT - returning");
                    return;
                }

                // GET KEYPAD DIMENSIONS FROM LAYOUT
                double w = right - left;
                double h = bottom - top;

                if (CONFIG.LOG)
                    VARS.LOG.d(TAG, "Keypad Width: " + w);
                if (CONFIG.LOG)
                    VARS.LOG.d(TAG, "Keypad Height: " + h);

                // RECONCILE TO 4x3 RATIO
                if (w / 4.0 > h / 3.0) { // superwide
                    // Too wide: keep the height and make the width four thirds of it, so 800x300
                    // becomes 400x300.
                    double new_h = h;
                    double new_w = new_h * (4.0 / 3.0);
                    if (CONFIG.LOG)
                        VARS.LOG.d(TAG, "Keypad Dims (1): " + new_w + "x" + new_h);
                    // The new params carry no weight or margins, replacing whatever the layout had
                    // set.
                    v.setLayoutParams(new LinearLayout.LayoutParams((int) new_w, (int) new_h));
                } else if (w / 4.0 < h / 3.0) {
                    // Too tall: keep the width and make the height three quarters of it, so
                    // 400x600 becomes 400x300; an exact 4:3 box takes neither branch.
                    double new_w = w;
                    double new_h = new_w * (3.0 / 4.0);
                    if (CONFIG.LOG)
                        VARS.LOG.d(TAG, "Keypad Dims (2): " + new_w + "x" + new_h);
                    v.setLayoutParams(new LinearLayout.LayoutParams((int) new_w, (int) new_h));
                }
            }
        });

        // Initialize ToggleButton key listeners.
        for (int i = 0; i < 9; i++) {
            // A final copy per pass, so each listener keeps its own digit; ids are found by name,
            // button1 to button9.
            final int keyNum = i + 1;
            numKeys[i] = (ToggleButton) findViewById(getResources().getIdentifier("button"
                    + keyNum, "id", getPackageName()));
            numKeys[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    keyHandler(v, keyNum);
                }
            });
            // Click sounds are off on every key; feedback comes only from the haptic preference in
            // keyHandler.
            numKeys[i].setSoundEffectsEnabled(false);
        }

        // Initialize button key listeners.
        undoKey = (ImageButton) findViewById(R.id.button_undo);
        // Undo, redo and clear route through keyHandler with their codes, just like the digits.
        undoKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keyHandler(v, UNDO);
            }
        });
        redoKey = (ImageButton) findViewById(R.id.button_redo);
        redoKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keyHandler(v, REDO);
            }
        });
        clearKey = (ImageButton) findViewById(R.id.button_clear);
        clearKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keyHandler(v, CLEAR);
            }

        });

        undoKey.setSoundEffectsEnabled(false);
        redoKey.setSoundEffectsEnabled(false);
        clearKey.setSoundEffectsEnabled(false);
    }

    /**
     * Every key ends here: a haptic tap if the preference allows (default on), then the action,
     * then invalid marks cleared, a redraw and a completion check.
     */
    private void keyHandler(View v, int num) {
        // IF HAPTIC OPTION SET
        if (PREFS.getBoolean(CONFIG.PREFSKEY.GAME.HAPTIC, true)) {
            if (CONFIG.LOG)
                VARS.LOG.d(TAG, "haptic!");
            v.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP);
        } else {
            if (CONFIG.LOG)
                VARS.LOG.d(TAG, "no haptic!");
        }

        // Codes 1 to 9 fall to default and go to PuzzleView as the digit, 0 clears the selected
        // tile, 10 and 11 undo and redo.
        switch (num) {
            case UNDO:
                puzzle.undo();
                break;
            case REDO:
                puzzle.redo();
                break;
            case CLEAR:
                puzzleView.clearSelectedTile();
                break;
            default:
                puzzleView.setSelectedTile(num);
                break;
        }

        // Clear keypad invalid overlay
        resetInvalid();
        // Redraws after resetInvalid so marks from the last check disappear at once.
        puzzleView.invalidate();

        // ENDGAME CONDITIONS: USER COMPLETES PUZZLE
        if (isComplete())
            completeGame();
    }

    private void completeGame() {
        if (CONFIG.LOG)
            VARS.LOG.d(TAG, "completeGame()");
        // Marking complete first stops timer ticks from adding time, so the RUNTIME shown in the
        // dialog is final.
        STATE.set("state", VARS.STATE_COMPLETE);

        if (CONFIG.LOG)
            VARS.LOG.d(TAG, "completeGame() -> " + STATE.VALUES.getAsInteger("state"));
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(getResources().getString(R.string.title_complete));

        String timeString = String.format(
                getResources().getString(R.string.complete_time), VARS.timeString(RUNTIME));

        // Not cancelable and with one button, so the only way out of the dialog is finishing the
        // activity.
        alertDialogBuilder
                .setMessage(timeString)
                .setCancelable(false)
                .setPositiveButton(getResources().getString(R.string.complete_close),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                finish();
                            }
                        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * Writes one character per candidate, digit i + 1 where set and a space elsewhere: {true,
     * false, true} gives "1 3".
     */
    private String tileFormat(boolean tile[]) {
        String s = "";
        for (int i = 0; i < tile.length; i++) {
            if (tile[i])
                s += (i + 1);
            else
                s += " ";
        }
        return s;
    }

    /**
     * Returns the instance init loaded; null before the first resume.
     */
    public SharedPreferences getPrefs() {
        return PREFS;
    }

    /**
     * Returns "" when no candidate is set, the lone digit when exactly one is, and otherwise nine
     * characters with each set digit in its slot: only 5 set gives "5", while 2 and 7 give " 2
     * 7  ".
     */
    protected String getTileString(int x, int y) {
        boolean tile[] = getTile(x, y);
        String str = "";
        String retval = "";
        int i, iter = 0;
        for (i = 0; i < 9; i++) {
            if (tile[i]) {
                str += String.valueOf(i + 1);
                retval = String.valueOf(i + 1);
                iter += 1;
            } else
                str += " ";
        }
        // With exactly one candidate, retval already holds the digit the loop wrote last.
        if (iter == 0)
            retval = "";
        else if (iter == 1) {
        } else {
            retval = str;
        }

        return retval;
    }

    private boolean[] getTile(int x, int y) {
        return puzzle.getTile(x, y);
    }

    /**
     * info holds x, y and the value in that order.
     */
    private void setTile(int info[]) {
        puzzle.setTile(info[0], info[1], info[2]);
    }

    private void setTile(int x, int y, int v) {
        puzzle.setTile(x, y, v);
    }

    /**
     * Passes Puzzle's result through unchanged.
     */
    protected boolean setTileIfValid(int x, int y, int v) {
        return puzzle.setTileIfValid(x, y, v);
    }

    protected boolean isLocked(int x, int y) {
        return puzzle.isLocked(x, y);
    }

    protected boolean isLocked(int i) {
        return puzzle.isLocked(i);
    }

    /**
     * Refreshes the keypad for the selected tile at x, y and highlights digits that are used up.
     */
    protected void updateKeypad(int x, int y) {
        if (CONFIG.LOG)
            VARS.LOG.d(TAG, "updateKeypad(" + x + "," + y + ")");
        // Disable undo and redo keys,
        // They will be enabled if appropriate
        undoKey.setEnabled(false);
        redoKey.setEnabled(false);

        boolean[] tile = getTile(x, y);
        for (int i = 0; i < 9; i++) {
            numKeys[i].setEnabled(true);
            clearKey.setEnabled(true);
            // A locked tile disables every digit key and clear and leaves check marks as they
            // were; an open tile enables each key and checks it to match its candidates.
            if (puzzle.isLocked(x, y)) {
                numKeys[i].setEnabled(false);
                clearKey.setEnabled(false);
            } else {
                // CHECK BUTTON IF APPLICABLE
                if (tile[i])
                    numKeys[i].setChecked(true);
                else {
                    numKeys[i].setChecked(false);
                }
            }
        }

        // Enable undo key if appropriate
        if (puzzle.canUndo())
            undoKey.setEnabled(true);

        // Enable redo key if appropriate
        if (puzzle.canRedo())
            redoKey.setEnabled(true);

        // Highlight the number keys that have been used 9 times,
        // the rest get the default button text color
        int counts[] = new int[9];
        for (int i = 0; i < counts.length; i++)
            counts[i] = 0;

        // Count how many times each number is used
        // in locked tiles and tiles holding a single value.
        for (int i = 0; i < 9; i++) {
            for (int j = 0; j < 9; j++) {
                boolean[] t = puzzle.getTile(i, j);
                // Locked tiles are counted without an isSingle test; readSingle's result indexes
                // counts, so it must be 0 to 8, with counts[0] for digit 1.
                if (puzzle.isLocked(i,j))
                    counts[VARS.UTIL.readSingle(t)]++;
                else {
                    if (VARS.UTIL.isSingle(t))
                        counts[VARS.UTIL.readSingle(t)]++;
                }
            }
        }
        for (int i = 0; i < 9; i++) {
            // i here is the digit minus one.
            if (CONFIG.LOG) VARS.LOG.d(TAG, "Number " + i + ": " + counts[i]);
            int color = getResources().getColor(R.color.button_text);
            // A digit found 9 or more times gets the highlight color: counts[4] of 9 marks the key
            // for 5.
            if (counts[i] >= 9)
                color = getResources().getColor(R.color.button_hilite);
            numKeys[i].setTextColor(color);
        }
    }
}
