/*
 * Alert record with a vehicle id, a coordinate pair and a time string; toString prints only the id
 * and coordinates.
 */
package cn.com.fennovel.app.model.alert;

public class AlertCz extends Alert{

	private static final long serialVersionUID = 2L;
	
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
