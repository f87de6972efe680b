// Stand-in for the Umeng update SDK (com.umeng.update.UmengUpdateAgent). It does not do the real
// service's work: update() checks nothing and does nothing.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

    public static void update(Context context) {
    }
}
