/*
 * Callback that hands a finished ParkInfo object to the implementer.
 */
package cn.com.fennovel.app.listener;

import cn.com.fennovel.app.model.ParkInfo;

public interface OnParkInfoFinishedListener {
    void onParkInfoFinish(ParkInfo parkInfo);

}
