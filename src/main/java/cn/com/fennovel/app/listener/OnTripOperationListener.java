package cn.com.fennovel.app.listener;

import java.util.Date;

public interface OnTripOperationListener {

    /**
     * called when a week changes
     */
    void onWeekChanged(Date week);
}
