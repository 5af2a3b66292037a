/*
 * Stand-in for ShareSDK's one-key share screen (served by no registry). show() hands the title,
 * text and link to the system share sheet (an ACTION_SEND chooser), then reports on the main
 * thread: onComplete once the sheet is up, onError if it could not be started. The sheet carries
 * text only, so the image and site fields are not sent.
 */
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

import cn.sharesdk.framework.PlatformActionListener;

public class OnekeyShare {
    private String title;
    private String text;
    private String url;
    private PlatformActionListener callback;

    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleUrl(String titleUrl) {
        if (url == null) {
            url = titleUrl;
        }
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImageUrl(String imageUrl) {
    }

    public void setImagePath(String imagePath) {
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setSite(String site) {
    }

    public void setSiteUrl(String siteUrl) {
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    public void show(Context context) {
        String body = text == null ? "" : text;
        if (url != null && !url.isEmpty() && !body.contains(url)) {
            body = body.isEmpty() ? url : body + " " + url;
        }
        Intent send = new Intent(Intent.ACTION_SEND)
                .setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, title)
                .putExtra(Intent.EXTRA_TEXT, body);
        Intent chooser = Intent.createChooser(send, title);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        Throwable failure = null;
        try {
            context.startActivity(chooser);
        } catch (RuntimeException e) {
            failure = e;
        }
        final Throwable error = failure;
        final PlatformActionListener listener = callback;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (error == null) {
                        listener.onComplete(null, 0, new HashMap<String, Object>());
                    } else {
                        listener.onError(null, 0, error);
                    }
                }
            });
        }
    }
}
