/*
 * Alert record pairing a vehicle id with an integer engine status; it has no time field.
 */
package cn.com.fennovel.app.model.alert;

public class AlertJs extends Alert{

	private static final long serialVersionUID = 5L;
	public String vehicleid;
	public int enginestatus;
	
	@Override
	public String toString() {
		return "AlertJs [vehicleid=" + vehicleid + ", enginestatus="
				+ enginestatus + "]";
	}

}
