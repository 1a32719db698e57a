/*
 * Holds compile-time constants shared by the app: database and logging switches, the vibration
 * length used when a puzzle check finds problems, and the preference key strings grouped under
 * nested classes. Every member is static final, so changing any value needs a rebuild.
 */
package com.garbebex.sudoku;

public class CONFIG {

    // DATABASE OPTIONS
    public static final String PREFERENCES_STRING = "com.garbebex.sudoku";
    public static final boolean DROP_DATABASE = true;
    public static final int DB_VERSION = 31;

    // TESTING
    public static final boolean TEST_MODE = true;
    public static final boolean LOG = true;

    // GENERAL GAME OPTIONS
    public static final int VIBRATE_TIME = 300; // msec

    /**
     * Each key is a full string with the package prefix, so keys stay distinct inside the default
     * SharedPreferences file that Game reads them from.
     */
    public static class PREFSKEY {
        public static class GAME {
            public static final String HILITE = "com.garbebex.sudoku.hilite";
            public static final String SCREENON = "com.garbebex.sudoku.screenon";
            public static final String HAPTIC = "com.garbebex.sudoku.haptic";
            public static final String VIBRATE = "com.garbebex.sudoku.vibrate";
        }

        public static class GAMETYPEMENU {
            public static final String LAST_PUZID = "com.garbebex.sudoku.lastpuzid";
            public static final String LAST_DIFFICULTY = "com.garbebex.sudoku.lastdiff";
        }
    }

    // CLASS NAME FOR DEBUGGING
    private static final String TAG = CONFIG.class.getName();
}
