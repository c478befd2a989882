/*
 * Reads three extras, parallel name and URL arrays and an index that defaults to 0. It shows the
 * name at that index and starts the VideoView on the URL at the same index, so both arrays need at
 * least index + 1 entries.
 */
package com.valravia.x1.ui;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.VideoView;

import com.topfuture.Nexpro.view.R;

/**
 * 界面：视频播放. Plays the video at "param_index" of "param_names" and "param_urls".
 */
public class X1PlayDevMp4Activity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video);
        String[] names = getIntent().getStringArrayExtra("param_names");
        String[] urls = getIntent().getStringArrayExtra("param_urls");
        int index = getIntent().getIntExtra("param_index", 0);
        ((TextView) findViewById(R.id.viewer_name)).setText(names[index]);
        VideoView videoView = (VideoView) findViewById(R.id.viewer_video);
        videoView.setVideoURI(Uri.parse(urls[index]));
        videoView.start();
    }
}
