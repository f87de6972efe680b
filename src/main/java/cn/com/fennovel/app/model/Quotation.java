/*
 * Adds an order id, a city and a city id to Vehicle. The city fields have setters; order_id has
 * only a getter and comes from parsed data.
 */
package cn.com.fennovel.app.model;

import cn.com.fennovel.app.model.vehicle.Vehicle;

/**
 * 报价中的保单：车辆信息来自 Vehicle，另有订单号和投保城市。
 */
public class Quotation extends Vehicle {

    private String order_id;
    private String city;
    private String city_id;

    public void setCity(String city) {
        this.city = city;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public String getOrder_id() {
        return order_id;
    }

    public String getCity_id() {
        return city_id;
    }
}
