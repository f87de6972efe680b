/*
 * Alert record pairing a vehicle id with a last check time kept as a raw string, so any date
 * parsing happens outside this class.
 */
package cn.com.fennovel.app.model.alert;

public class AlertLct extends Alert{

	private static final long serialVersionUID = 5673456603739321391L;
	public String vehicleid;
	public String last_check_time;

	@Override
	public String toString() {
		return "AlertLct [vehicleid=" + vehicleid + ", last_check_time="
				+ last_check_time + "]";
	}

}
