/*
 * Runs one activity under Robolectric from the command line and reports what it shows. main turns
 * its arguments into system properties, because JUnitCore.runClasses takes only classes. The test
 * reads those properties back, builds the launch Intent and idles the main looper for a while. It
 * then prints the visible texts, the latest dialog if it is showing, and any activity started on
 * top, and draws the window into a PNG. The exit status is 0 only when the test passed.
 */
package com.calbedor.mall.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command (the host's part, not a test): starts the stand-in server, then the App and an activity
 * under Robolectric the way the launcher would, lets it run, prints the texts on screen and writes a screenshot to
 * target/start-&lt;Activity&gt;.png. Arguments: [activity class] [name=value extras...] (default MainActivity; an
 * extra is a String, or an int or boolean when its name says so: name:int=5, name:bool=true). The libraries' logging
 * goes to target/start.log.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    public static void main(String[] args) {
        StringBuilder extras = new StringBuilder();
        for (int i = 0; i < args.length; i++) {
            // Only a first argument without '=' names the activity; every other argument becomes
            // an extra line.
            if (i == 0 && !args[0].contains("=")) {
                System.setProperty("start.activity", args[0]);
            } else {
                extras.append(args[i]).append('\n');
            }
        }
        System.setProperty("start.extras", extras.toString());
        // The libraries' own logging goes to target/start.log, so the screen's texts stand alone here.
        try {
            new File("target").mkdirs();
            // Autoflush keeps the log complete even though main ends with System.exit.
            System.setErr(new java.io.PrintStream(new FileOutputStream("target/start.log"), true));
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        Result result = JUnitCore.runClasses(Start.class);
        for (Failure f : result.getFailures()) {
            System.out.println(f.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        StubServer.start();
        String name = System.getProperty("start.activity", "com.calbedor.mall.android.activity.MainActivity");
        // A leading dot is relative to the app package, e.g. .activity.WebviewActivity.
        if (name.startsWith(".")) name = "com.calbedor.mall.android" + name;
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        for (String kv : System.getProperty("start.extras", "").split("\n")) {
            // Splitting at the first '=' lets values contain '=', e.g. url=a?b=c keeps a?b=c.
            int eq = kv.indexOf('=');
            // Skips lines without '=', including the single empty string that an empty extras
            // property splits into.
            if (eq < 0) continue;
            String k = kv.substring(0, eq), v = kv.substring(eq + 1);
            // The suffix is cut off the name, e.g. count:int=5 puts Integer 5 under count. A value
            // that isn't a number makes parseInt throw and fails the run.
            if (k.endsWith(":bool")) intent.putExtra(k.substring(0, k.length() - 5), Boolean.parseBoolean(v));
            else if (k.endsWith(":int")) intent.putExtra(k.substring(0, k.length() - 4), Integer.parseInt(v));
            else intent.putExtra(k, v);
        }
        // setup takes the activity through create, start, resume and visible.
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        // The wait is four seconds unless -Dstart.idle gives another number of milliseconds.
        long end = System.currentTimeMillis() + Long.getLong("start.idle", 4000);
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // Sleeping between idles gives background threads time to post results to the main
            // looper.
            Thread.sleep(20);
        }

        System.out.println("== " + cls.getSimpleName() + " ==");
        View decor = activity.getWindow().getDecorView();
        printTexts(decor);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog ==");
            printTexts(dialog.getWindow().getDecorView());
        }
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next != null && next.getComponent() != null) {
            System.out.println("== started on top: " + next.getComponent().getShortClassName() + " ==");
        }

        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target", "start-" + cls.getSimpleName() + ".png");
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    private static void printTexts(View v) {
        // Skips views that are hidden, under a hidden parent, or wholly clipped off screen, and so
        // skips their children too.
        if (!v.isShown() || !v.getGlobalVisibleRect(new android.graphics.Rect())) return;
        if (v instanceof TextView) {
            CharSequence text = ((TextView) v).getText();
            // An empty field falls back to its hint, as the screen would show it.
            if (text.length() == 0) text = ((TextView) v).getHint();
            if (text != null && text.toString().trim().length() > 0) System.out.println(text.toString().trim());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) printTexts(((ViewGroup) v).getChildAt(i));
        }
    }
}
