/*
 * Gives every HttpResultInterface callback an empty body, so a subclass overrides only the
 * callbacks it needs and inherits no-ops for the rest.
 */
package com.nortatro.android.base.network;

import android.graphics.Bitmap;

public class HttpResultHandler implements HttpResultInterface {

    @Override
    public void onResultBitmap(Bitmap result) {

    }

    @Override
    public void onResultJson(String result) {

    }

    @Override
    public void onResultSuccess(String data, String message, int status) {

    }

    @Override
    public void onResultFail(String message, int status) {

    }

    @Override
    public void onResultFail() {

    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onDelSuccess() {

    }

}
