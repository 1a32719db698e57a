/*
 * Stand-in for the ad service's banner view, which no registry here serves. It takes its place in
 * the game layout and shows nothing; loadAd fetches no ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
    }
}
