// Stand-in for the JPush push SDK (cn.jpush.android.api.JPushInterface), holding only the calls the
// app makes. It does not do the real service's work: no push registration, no messages.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    public static void setDebugMode(boolean debug) {
    }

    public static void init(Context context) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
