/*
 * Plain stand-in for the md360 player's VR video screen (served by no registry; a 360-degree
 * renderer): a plain player Activity that plays the given Uri in a VideoView.
 */
package com.md360player4android.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.VideoView;

public class VRPlayerActivity extends Activity {

    public static void startVideo(Context context, Uri uri) {
        Intent intent = new Intent(context, VRPlayerActivity.class).setData(uri);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoView video = new VideoView(this);
        setContentView(video);
        video.setVideoURI(getIntent().getData());
        video.start();
    }
}
