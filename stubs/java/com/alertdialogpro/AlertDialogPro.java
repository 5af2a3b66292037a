/*
 * Stand-in for AlertDialogPro (its 0.2.6 artifacts are not served by the registry here): the
 * Builder is the platform AlertDialog.Builder with the theme it is given.
 */
package com.alertdialogpro;

import android.app.AlertDialog;
import android.content.Context;

public class AlertDialogPro {

    public static class Builder extends AlertDialog.Builder {

        public Builder(Context context, int theme) {
            super(context, theme);
        }
    }
}
