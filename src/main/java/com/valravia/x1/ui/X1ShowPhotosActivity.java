/*
 * Shows the name at the chosen index at once, then loads the image on a background thread. That
 * thread opens the URL at the same index, decodes it with BitmapFactory and hands the bitmap back
 * to the UI thread.
 */
package com.valravia.x1.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.softwinner.un.tool.util.Logger;
import com.topfuture.Nexpro.view.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * 界面：图片查看. Shows the photo at "param_index" of "param_names" and "param_urls".
 */
public class X1ShowPhotosActivity extends Activity {
    ImageView photoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);
        String[] names = getIntent().getStringArrayExtra("param_names");
        // Final so that the background Runnable can read them.
        final String[] urls = getIntent().getStringArrayExtra("param_urls");
        final int index = getIntent().getIntExtra("param_index", 0);
        photoView = (ImageView) findViewById(R.id.viewer_photo);
        ((TextView) findViewById(R.id.viewer_name)).setText(names[index]);
        // The photo is read off the main thread, from a local copy or the camera.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = new URL(urls[index]).openStream()) {
                    // decodeStream returns null for data it cannot decode, and that null is then
                    // set on the view.
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    // The view is only touched on the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            photoView.setImageBitmap(bitmap);
                        }
                    });
                } catch (IOException e) {
                    // Only IOException is caught; it is logged at level 3 and the view keeps no
                    // image.
                    Logger.log(3, "X1ShowPhotosActivity", "load " + urls[index] + " " + e);
                }
            }
        }).start();
    }
}
