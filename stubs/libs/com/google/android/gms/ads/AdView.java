// Stand-in for Google Mobile Ads' banner view (com.google.android.gms.ads), written for this
// project: there is no ad network here, so the view stays empty; a request is only logged.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class AdView extends View {

    private static final String TAG = "Ads";

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
        Log.i(TAG, "no ad to load (test devices " + adRequest.getTestDevices() + ")");
    }
}
