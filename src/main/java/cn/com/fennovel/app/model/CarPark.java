/*
 * Serializable record of one parked-car report. It stores a long time and keeps direction, speed,
 * coordinates, address and radius as strings.
 */
package cn.com.fennovel.app.model;

import java.io.Serializable;

public class CarPark implements  Serializable {
	public long   time;
	public String direction;
	public String speed;
	public String locateType;
	public String lat;
	public String lng;
	public String address;
	public String radii;
}
