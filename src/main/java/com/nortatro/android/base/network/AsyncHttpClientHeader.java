package com.nortatro.android.base.network;

import android.content.Context;
import android.content.pm.PackageManager;

import com.calbedor.mall.android.data.Preferences;
import com.loopj.android.http.AsyncHttpClient;

/**
 * The app's default request headers: its user agent and the logged-in user's session cookie.
 */
public class AsyncHttpClientHeader {

    public static void setHeader(Context context, AsyncHttpClient client) {
        String version = "";
        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        client.setUserAgent("mall_android/" + version);
        Preferences preferences = Preferences.getInstance(context);
        client.addHeader("Cookie", "pcpopclub=" + preferences.getLoginPcp() + "; SessionLogin=" + preferences.getSessionLogin());
    }

    /** The headers of a file upload: the same as setHeader's. */
    public static void setHeaderPro(Context context, AsyncHttpClient client) {
        setHeader(context, client);
    }
}
