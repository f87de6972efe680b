/*
 * Callback receiving the FennoVelAlerts object pushed by an observed subject.
 */
package cn.com.fennovel.app.listener;

import cn.com.fennovel.app.model.alert.FennoVelAlerts;

public interface Observer {

    void update(FennoVelAlerts alerts);
}
