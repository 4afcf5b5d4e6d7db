// Stand-in for PictureSelector's gallery screen com.luck.picture.lib.PictureSelectorActivity: no UI; it "selects" the files
// named by the System property wqzs.picker.files (File.pathSeparator between paths) and finishes at once.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.util.ArrayList;

public class PictureSelectorActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        int mimeType = in.getIntExtra(PictureConfig.EXTRA_MIME_TYPE, PictureMimeType.ofAll());
        int max = in.getIntExtra(PictureConfig.EXTRA_MAX_SELECT_NUM, Integer.MAX_VALUE);
        if (in.getIntExtra(PictureConfig.EXTRA_SELECTION_MODE, PictureConfig.MULTIPLE) == PictureConfig.SINGLE) max = 1;
        boolean compress = in.getBooleanExtra(PictureConfig.EXTRA_COMPRESS, false);

        ArrayList<LocalMedia> result = new ArrayList<>();
        String named = System.getProperty(PictureConfig.FILES_PROPERTY, "");
        for (String path : named.split(File.pathSeparator)) {
            path = path.trim();
            if (path.isEmpty() || result.size() >= max) continue;
            LocalMedia media = new LocalMedia(path, mimeType, PictureMimeType.fileToType(path));
            if (compress) { // nothing is recompressed: the "compressed" copy is the file itself
                media.setCompressed(true);
                media.setCompressPath(path);
            }
            result.add(media);
        }
        // Nothing named is what backing out of the gallery gives: RESULT_CANCELED and no data.
        if (result.isEmpty()) setResult(RESULT_CANCELED);
        else setResult(RESULT_OK, new Intent().putExtra(PictureConfig.EXTRA_RESULT_SELECTION, result));
        finish();
    }
}
