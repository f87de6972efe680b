/*
 * Callback letting home-screen pages open the trip tab at a sub-page.
 */
package cn.com.fennovel.app.home;

public interface OnHomeOperateListener {
    void switchToTripFragment(int which);
}
