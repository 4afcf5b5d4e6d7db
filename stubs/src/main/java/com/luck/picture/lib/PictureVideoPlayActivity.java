// Stand-in for PictureSelector's com.luck.picture.lib.PictureVideoPlayActivity: no player; shows the "video_path" it was given.
package com.luck.picture.lib;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.luck.picture.lib.config.PictureConfig;

public class PictureVideoPlayActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String path = getIntent().getStringExtra(PictureConfig.EXTRA_VIDEO_PATH);
        TextView pathView = new TextView(this);
        pathView.setGravity(Gravity.CENTER);
        pathView.setText(path == null ? "" : path);
        setContentView(pathView);
    }
}
