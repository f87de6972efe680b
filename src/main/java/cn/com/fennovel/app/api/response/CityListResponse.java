/*
 * Typed reply whose data payload is parsed as an ArrayList of City entries.
 */
package cn.com.fennovel.app.api.response;

import cn.com.fennovel.app.model.common.City;

import java.util.ArrayList;

public class CityListResponse extends AbstractResponse<ArrayList<City>> {

    public CityListResponse(ArrayList<City> cities) {
        super(cities);
    }
}
