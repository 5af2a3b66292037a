/*
 * Stand-in for PictureSelector's entry point (served by no registry). openPhoto hands the pick to
 * the system picker through PictureActivity, which crops and compresses copies as the
 * FunctionConfig given to init says and answers the callback; externalPicturePreview shows the
 * media's images in PictureActivity.
 */
package com.luck.picture.lib.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.yalantis.ucrop.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class PictureConfig {
    private static final PictureConfig INSTANCE = new PictureConfig();

    private FunctionConfig config = new FunctionConfig();
    private OnSelectResultCallback callback;

    public interface OnSelectResultCallback {
        void onSelectSuccess(List<LocalMedia> resultList);
    }

    public static void init(FunctionConfig functionConfig) {
        INSTANCE.config = functionConfig;
    }

    public static PictureConfig getPictureConfig() {
        return INSTANCE;
    }

    FunctionConfig getFunctionConfig() {
        return config;
    }

    OnSelectResultCallback getCallback() {
        return callback;
    }

    public void openPhoto(Context context, OnSelectResultCallback resultCallback) {
        callback = resultCallback;
        start(context, new Intent(context, PictureActivity.class));
    }

    /** Shows the media's images from position on; the flag changes nothing here. */
    public void externalPicturePreview(Context context, int position, List<LocalMedia> medias, boolean preview) {
        ArrayList<String> paths = new ArrayList<>();
        for (LocalMedia media : medias) {
            paths.add(media.getPath());
        }
        start(context, new Intent(context, PictureActivity.class)
                .putStringArrayListExtra(PictureActivity.EXTRA_PREVIEW, paths)
                .putExtra(PictureActivity.EXTRA_POSITION, position));
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
