package com.calbedor.mall.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.calbedor.mall.android.activity.MainActivity;
import com.calbedor.mall.android.activity.WebviewActivity;
import com.calbedor.mall.android.data.Preferences;
import com.nortatro.android.base.util.NoFastClickUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Steps the screen tests share: a user logged in, the main screen started, what a screen shows or opened, a click. */
public final class Screens {

    /** Logs a user in as far as the screens read it: the user id and nickname in Preferences. */
    public static void login(String id, String name) {
        Preferences p = Preferences.getInstance(RuntimeEnvironment.getApplication());
        p.setLoginID(id);
        p.setLoginUsername(name);
    }

    /** MainActivity started as the launcher starts it, with the first-run guide it opens on top set aside. */
    public static MainActivity startMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).getNextStartedActivity();
        return main;
    }

    /** The list's row at position, scrolled into view. */
    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** The shown texts under v, one a line (edit fields left out). */
    public static String texts(View v) {
        if (v.getVisibility() != View.VISIBLE || v instanceof EditText) return "";
        if (v instanceof TextView) return ((TextView) v).getText() + "\n";
        StringBuilder out = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            out.append(texts(((ViewGroup) v).getChildAt(i)));
        }
        return out.toString();
    }

    /** A click as a user makes it, not within the 1.5 s NoFastClickUtils refuses. */
    public static void click(View v) {
        ReflectionHelpers.setStaticField(NoFastClickUtils.class, "lastClickTime", 0L);
        v.performClick();
    }

    /** The url of the in-app browser the screen started last (it must be the browser). */
    public static String openedPage(Activity a) {
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra("url");
    }
}
