/*
 * Callback contract for passing file-chooser requests, with single or multiple Uri results, to an
 * implementer.
 */
package com.calbedor.mall.android.entity;

import android.net.Uri;

import com.tencent.smtt.sdk.ValueCallback;

public interface ImageListener {
    void openFileChooserCallBack(ValueCallback<Uri> uploadMsg, String acceptType);
    void showFileChooserCallBack(ValueCallback<Uri[]> filePathCallback);
}
