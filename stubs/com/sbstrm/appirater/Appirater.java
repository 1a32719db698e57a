/*
 * Stand-in for the Appirater app-store rating prompt, which no registry here serves. It never
 * prompts.
 */
package com.sbstrm.appirater;

import android.content.Context;

public class Appirater {
    public static void appLaunched(Context context) {
    }
}
