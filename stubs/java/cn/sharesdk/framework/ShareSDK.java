/*
 * Stand-in for ShareSDK (an outside sharing service, served by no registry). Sharing goes through
 * the system share sheet (see OnekeyShare), so there is nothing to set up.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    public static void initSDK(Context context) {
    }
}
