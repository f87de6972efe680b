/*
 * Typed reply whose data payload is parsed as one Vehicle.
 */
package cn.com.fennovel.app.api.response;

import cn.com.fennovel.app.model.vehicle.Vehicle;

public class VehicleResponse extends AbstractResponse<Vehicle> {

    public VehicleResponse(Vehicle data) {
        super(data);
    }
}
