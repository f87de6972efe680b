/*
 * Alert record with the same fields as AlertCz (vehicle id, coordinates, time), but as a distinct
 * class, so the two kinds can be told apart by type.
 */
package cn.com.fennovel.app.model.alert;

public class AlertTc extends Alert{

	private static final long serialVersionUID = -7297446803769191797L;
	
	public String vehicleid;
	public double lon;
	public double lat;
	public String time;
	
	@Override
	public String toString() {
		return "AlertCz [vehicleid=" + vehicleid + ", lon="
				+ lon + ", lat=" + lat + "]";
	}

}
