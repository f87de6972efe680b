/*
 * Public String fields describing a bound vehicle: its ids, vin, make, year, model, transmission
 * and displacement.
 */
package cn.com.fennovel.app.model.vehicle;

/**
 * 车辆绑定信息返回实体类
 */
public class BindInfo {

    public  String vehicleid;
    public  String linkid;
    public  String vin;
    public  String make;
    public  String year;
    public  String model;
    public  String transmission;
    public  String displacement;

}
