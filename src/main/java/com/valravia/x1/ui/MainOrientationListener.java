package com.valravia.x1.ui;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

import com.softwinner.un.tool.util.WifiDataStore;

class MainOrientationListener extends OrientationEventListener {
    final X1MainFragmentActivity mainActivity;

    MainOrientationListener(X1MainFragmentActivity mainfragmentactivity, Context context) {
        super(context);
        mainActivity = mainfragmentactivity;
    }

    /**
     * orientation is in degrees 0 to 359, or -1 when the device lies flat; -1 matches no range and changes
     * nothing. Near upright (0 to 30, 330 and up) forces portrait. 81 to 99 gives reverse
     * landscape and 230 to 310 gives landscape, but only on tab 0; other tabs stay portrait.
     * Angles in the gaps keep the current orientation.
     */
    @Override
    public void onOrientationChanged(int orientation) {
        if (WifiDataStore.orientationEnabled) {
            if (orientation >= 0 && orientation <= 30 || orientation >= 330) {
                mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                return;
            }
            if (orientation > 80 && orientation < 100) {
                if (mainActivity.currentTab != 0) {
                    mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                   
                    return;
                }
                mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                
                return;
            }
            if (orientation >= 230 && orientation <= 310) {
                if (mainActivity.currentTab != 0) {
                    mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    
                    return;
                }
                mainActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                return;
            }
        }
    }
}
