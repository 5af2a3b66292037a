package com.nortatro.android.base.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.calbedor.mall.android.R;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

/**
 * Small helpers used across the app: connectivity, response text, toasts, logs, name colouring, image upload text.
 */
public class Utils {

    private static final String TAG = "mall";

    /** True when a network connection is up. */
    public static boolean isNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** True when the connection up is Wi-Fi. */
    public static boolean isWifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** A response body as UTF-8 text ("" for no body). */
    public static String getJson(byte[] responseBody) {
        return responseBody == null ? "" : new String(responseBody, Charset.forName("UTF-8"));
    }

    public static void showToastShort(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showLog(String message) {
        Log.d(TAG, message);
    }

    /**
     * Colours the user names at the start of a comment line "from回复to：..." (or "from：..." when to is empty).
     */
    public static void changeTextCorlor(Context context, TextView textView, String from, String to) {
        String text = textView.getText().toString();
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        int color = ContextCompat.getColor(context, R.color.comment_name);
        int fromEnd = 0;
        if (!TextUtils.isEmpty(from) && text.startsWith(from)) {
            fromEnd = from.length();
            builder.setSpan(new ForegroundColorSpan(color), 0, fromEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (!TextUtils.isEmpty(to)) {
            int start = text.indexOf(to, fromEnd);
            if (start >= 0) {
                builder.setSpan(new ForegroundColorSpan(color), start, start + to.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        textView.setText(builder);
    }

    /** The image file at path, compressed as JPEG and Base64-encoded for a form field. */
    public static String BitmapToString(String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
