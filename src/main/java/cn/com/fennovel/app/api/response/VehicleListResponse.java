/*
 * Typed reply whose data payload is parsed as an ArrayList of Vehicle entries, not one.
 */
package cn.com.fennovel.app.api.response;

import cn.com.fennovel.app.model.vehicle.Vehicle;

import java.util.ArrayList;

public class VehicleListResponse extends AbstractResponse<ArrayList<Vehicle>> {

    public VehicleListResponse(ArrayList<Vehicle> vehicles) {
        super(vehicles);
    }
}
