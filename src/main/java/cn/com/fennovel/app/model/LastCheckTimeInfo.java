/*
 * Pairs a vehicle id with its last check time, both strings; toString prints the time first.
 */
package cn.com.fennovel.app.model;

public class LastCheckTimeInfo {
	public String vehicleid;
	public String last_check_time;
	
	@Override
	public String toString() {
		return "LastCheckTimeInfo [last_check_time=" + last_check_time
				+ ", vehicleid=" + vehicleid + "]";
	}
	
	

}
