/*
 * Alert record linking a vehicle id to a device id; toString prints the device id first.
 */
package cn.com.fennovel.app.model.alert;

public class AlertNewcar extends Alert{

	private static final long serialVersionUID = -4383804339896646968L;
	public String vehicleid;
	public String deviceid;
	
	@Override
	public String toString() {
		return "AlertNewcar [deviceid=" + deviceid + ", vehicleid=" + vehicleid
				+ "]";
	}

}
