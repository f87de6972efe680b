/*
 * Typed reply whose data payload is a List of journey-package Trip entries.
 */
package cn.com.fennovel.app.api.response;

import cn.com.fennovel.app.model.journey.Trip;

import java.util.List;

public class TripListResponse extends AbstractResponse<List<Trip>> {

    public TripListResponse(List<Trip> trips) {
        super(trips);
    }
}
