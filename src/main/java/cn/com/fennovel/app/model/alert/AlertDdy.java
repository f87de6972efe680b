/*
 * Alert record with a vehicle id, a time string and a numeric ATRV reading; toString leaves out
 * the time.
 */
package cn.com.fennovel.app.model.alert;

public class AlertDdy extends Alert {

	private static final long serialVersionUID = 3L;
	public String time;
	public String vehicleid;
	public double ATRV;
	
	@Override
	public String toString() {
		return "AlertDdy [vehicleid=" + vehicleid + ", ATRV=" + ATRV + "]";
	}

}
