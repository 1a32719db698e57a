/*
 * Keeps the application context in a static field for getAppContext and creates the shared
 * StorageEngine when the application starts.
 */
package com.garbebex.sudoku;

import android.app.Application;
import android.content.Context;

public class Main extends Application {
    private static Context context;
    static public StorageEngine STORAGE;

    @Override
    public void onCreate() {
        super.onCreate();
        Main.context = getApplicationContext();
	    STORAGE = new StorageEngine(this);
    }

    public static Context getAppContext() {
        return Main.context;
    }
}
