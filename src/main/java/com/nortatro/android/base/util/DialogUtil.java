package com.nortatro.android.base.util;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * Themed dialogs with a content layout, sized to the screen width less a margin.
 */
public class DialogUtil {

    public static Dialog createDialog(Context context, int layout, int style) {
        Dialog dialog = new Dialog(context, style);
        dialog.setContentView(layout);
        return dialog;
    }

    /** The update prompt: closed only by its own buttons. */
    public static Dialog createDialogUpdate(Context context, int layout, int style) {
        Dialog dialog = createDialog(context, layout, style);
        dialog.setCancelable(false);
        return dialog;
    }

    /** Window width = screen width less the margin (a dimen) on each side. */
    public static void setDialogParams(Context context, Dialog dialog, int marginRes) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int margin = context.getResources().getDimensionPixelSize(marginRes);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = dm.widthPixels - 2 * margin;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
    }
}
