/*
 * Alert record with a vehicle id, a time string, a numeric bound and an integer mileage, all
 * public fields that are set directly with no checks.
 */
package cn.com.fennovel.app.model.alert;

public class AlertDyl extends Alert {

	private static final long serialVersionUID = -5834959566847983795L;
	public String time;
	public String vehicleid;
	public double bound;
	public int mileage;
	
	@Override
	public String toString() {
		return "AlertDyl [vehicleid=" + vehicleid + ", bound=" + bound
				+ ", mileage=" + mileage + "]";
	}

}
