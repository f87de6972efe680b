/*
 * Alert record with a vehicle id, coordinates, an integer type and a time string; its toString
 * prints all five fields.
 */
package cn.com.fennovel.app.model.alert;

public class AlertYd extends Alert{

	private static final long serialVersionUID = 765311221412481940L;
	public String vehicleid;
	public double lon;
	public double lat;
	public int type;
	public String time;
	@Override
	public String toString() {
		return "AlertYd [vehicleid=" + vehicleid + ", lon="
				+ lon + ", lat=" + lat + ", type=" + type + ", time=" + time
				+ "]";
	}

}
