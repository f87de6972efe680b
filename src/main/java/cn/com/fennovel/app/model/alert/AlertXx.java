/*
 * Alert record for a vehicle with two day flags, today and tomorrow, plus numbers and type kept as
 * strings; the flags start as false and the strings as null until set.
 */
package cn.com.fennovel.app.model.alert;

public class AlertXx extends Alert{

	private static final long serialVersionUID = 3380108113060649720L;
	
	public String vehicleid;
	public boolean today;
	public boolean tomorrow;
	public String numbers;
	public String type;
	
	@Override
	public String toString() {
		return "Alert [numbers=" + numbers
				+ ", today=" + today + ", tomorrow=" + tomorrow + ", type="
				+ type + ", vehicleid=" + vehicleid + "]";
	}
}
