/*
 * Typed reply whose data payload is one trip-package Trips object.
 */
package cn.com.fennovel.app.api.response;

import cn.com.fennovel.app.model.trip.Trips;

public class TripResponse extends AbstractResponse<Trips> {

    public TripResponse(Trips trips) {
        super(trips);
    }
}
