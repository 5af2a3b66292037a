/*
 * Callbacks for an HTTP request: bitmap or JSON payload, success, failure with or without message
 * and status, finish, delete.
 */
package com.nortatro.android.base.network;

import android.graphics.Bitmap;

public interface HttpResultInterface {
    void onResultBitmap(Bitmap result);

    void onResultJson(String result);

    void onResultSuccess(String data, String message, int status);

    void onResultFail(String message, int status);

    void onResultFail();

    void onFinish();

    void onDelSuccess();
}
