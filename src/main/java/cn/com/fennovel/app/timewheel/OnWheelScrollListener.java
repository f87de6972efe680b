/*
 * Callback pair marking when a WheelView scroll begins and when it ends.
 */
package cn.com.fennovel.app.timewheel;

public interface OnWheelScrollListener {
  
    void onScrollingStarted(WheelView wheel);

    void onScrollingFinished(WheelView wheel);
}
