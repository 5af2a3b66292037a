/*
 * Downloads an APK from a URL into the app's external files folder while a horizontal progress
 * dialog shows the percent done. It then opens the file with the system package installer. On
 * failure it closes the dialog and shows a short toast. The dialog is shown before the request
 * starts, and both the success and failure callbacks dismiss it.
 */
package com.nortatro.android.base.appupdate;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.calbedor.mall.android.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.nortatro.android.base.util.Utils;

import org.apache.http.Header;

import java.io.File;

/**
 * Downloads a new version's APK with its progress shown, then hands the file to the system installer.
 */
public class UpdateManager {

    private Context mContext;

    public UpdateManager(Context context) {
        mContext = context;
    }

    /** Downloads the APK at url (the version's file) and starts its install. */
    public void check(String url, String version) {
        final ProgressDialog dialog = new ProgressDialog(mContext);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setTitle(R.string.update_downloading);
        dialog.setMax(100);
        // The dialog is not cancelable, so only onSuccess or onFailure closes it.
        dialog.setCancelable(false);
        dialog.show();
        // The version only names the file; for example, version 2.1 gives mall_2.1.apk.
        File apk = new File(mContext.getExternalFilesDir(null), "mall_" + version + ".apk");
        new AsyncHttpClient().get(mContext, url, new FileAsyncHttpResponseHandler(apk) {
            @Override
            public void onProgress(int bytesWritten, int totalSize) {
                // A total of 0 or less means the length is unknown, and skipping it avoids
                // dividing by zero. The 100L makes the product a long, since 30,000,000 bytes
                // times 100 would overflow an int. For example, 5,000,000 of 20,000,000 bytes
                // gives 25.
                if (totalSize > 0) {
                    dialog.setProgress((int) (bytesWritten * 100L / totalSize));
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, File file) {
                dialog.dismiss();
                install(file);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
                dialog.dismiss();
                Utils.showToastShort(mContext, mContext.getString(R.string.update_fail));
            }
        });
    }

    private void install(File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
        // NEW_TASK lets startActivity work when mContext is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }
}
