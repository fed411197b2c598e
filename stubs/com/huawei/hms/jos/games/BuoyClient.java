// Stand-in for HMS's game buoy (not served by any registry): a small view tagged "hms_buoy" at
// the top left of the activity's window.
package com.huawei.hms.jos.games;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class BuoyClient {

    static final String TAG = "hms_buoy";
    private final Activity activity;

    BuoyClient(Activity activity) {
        this.activity = activity;
    }

    public void showFloatWindow() {
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        View buoy = decorView.findViewWithTag(TAG);
        if (buoy == null) {
            buoy = new View(activity);
            buoy.setTag(TAG);
            buoy.setBackgroundColor(Color.rgb(207, 10, 44));
            decorView.addView(buoy, new FrameLayout.LayoutParams(96, 96));
        }
        buoy.setVisibility(View.VISIBLE);
    }

    public void hideFloatWindow() {
        View buoy = activity.getWindow().getDecorView().findViewWithTag(TAG);
        if (buoy != null) {
            buoy.setVisibility(View.GONE);
        }
    }
}
