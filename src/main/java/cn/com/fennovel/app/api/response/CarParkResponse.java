/*
 * Typed reply whose data payload is parsed as a single CarPark.
 */
package cn.com.fennovel.app.api.response;

import cn.com.fennovel.app.model.CarPark;

public class CarParkResponse extends AbstractResponse<CarPark> {

    public CarParkResponse(CarPark park) {
        super(park);
    }
}
