/*
 * Drives two screens in sequence under Robolectric with native graphics. First the Wi-Fi select
 * activity; then the main activity built from the intent that a Wi-Fi list click started, captured
 * on the live tab and again on the files tab once the list and one thumbnail exist. Every capture
 * goes through show, which prints the visible texts and writes a PNG of the decor view.
 */
package com.valravia.x1.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.softwinner.un.tool.util.WifiDataStore;
import com.topfuture.Nexpro.view.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start in its host: Wi-Fi on with a few networks around, the phone on an "SDV" one;
 * launches the Wi-Fi screen, prints what it shows and saves it as target/wifi-screen.png.
 * Run by name: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Host.setUp(WifiManager.WIFI_STATE_ENABLED);
        // setup() runs the activity through create, start and resume before it is captured.
        X1WiFiSelectActivity wifiScreen = Robolectric.buildActivity(X1WiFiSelectActivity.class).setup().get();
        Host.idle(1000);
        show("Wi-Fi screen", wifiScreen.getWindow().getDecorView(), "wifi-screen");

        // The camera stand-in with a sample card; tapping the network the phone is on enters it.
        Host.card(new File("target/card"));
        // Clicks child 0 of group 0 in the network list.
        Host.clickChild(wifiScreen.wifiListView.getRefreshableView(), 0, 0);
        // The activity the Wi-Fi screen started is not launched by itself; its intent, extras
        // included, is reused to build the main screen.
        Intent enter = org.robolectric.Shadows.shadowOf(wifiScreen).getNextStartedActivity();
        X1MainFragmentActivity main = Robolectric.buildActivity(X1MainFragmentActivity.class, enter).setup().get();
        Host.idle(1000);
        show("Main screen, live tab", main.getWindow().getDecorView(), "main-live");
        main.findViewById(R.id.tab_files).performClick();
        // The files tab's list fills asynchronously, so this waits until group 0 has a child.
        Host.await(() -> main.fileFragment.adapter.getChildrenCount(0) > 0);
        Host.idle(2000);
        // Waits for one thumbnail bitmap in thumbDir so that the files capture shows it.
        Host.await(() -> new File(WifiDataStore.thumbDir, "20261216_100000.bmp").exists());
        Host.idle(1000);
        show("Main screen, files tab", main.getWindow().getDecorView(), "main-files");
    }

    static void show(String title, View root, String png) throws Exception {
        System.out.println("=== " + title);
        print(root);
        // createBitmap needs a nonzero width and height, so the root must have been laid out by
        // the setup and idle before.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Relative to the working directory, under target/, with ".png" added to the given name.
        try (FileOutputStream out = new FileOutputStream("target/" + png + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void print(View view) {
        // A view that is not VISIBLE is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons are TextViews too, so their labels are printed; empty texts are not.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            // Depth-first in child order, so lines follow the view tree from top to bottom.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
