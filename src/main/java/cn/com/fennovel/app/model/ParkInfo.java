/*
 * Holds one position or parking record: today and tomorrow flags, vehicle id, numbers, coordinates
 * with accuracy, a time in milliseconds, a record type and a device state.
 */
package cn.com.fennovel.app.model;

public class ParkInfo {
	public boolean today;
	public boolean tomorrow;
	public String vehicleId;
	public String numbers;
	public double lat;
	public double lon;
	public double accuracy;
	public long timeMs = 0;
	public int type; // 1, location; 2nd parking
	/**
	 * Starts at 1, and toString leaves it out.
	 */
	public int deviceState = 1;
	@Override
	public String toString() {
		return "ParkInfo [today=" + today + ", tomorrow=" + tomorrow
				+ ", vehicleId=" + vehicleId + ", numbers=" + numbers + ", lat="
				+ lat + ", lon=" + lon + ", accuracy=" + accuracy + ", timeMs="
				+ timeMs + ", type=" + type + "]";
	}
	
	
	
}
