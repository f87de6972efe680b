/*
 * Serializable container for one alerts payload: a string-keyed map of Alert subclasses, device
 * status, level change, lists of trouble-code cars and fuel readings, and scalar counters such as
 * scores, server timestamp and trips. The map is typed to the base Alert, so a reader must check
 * or cast each value to its concrete alert class before reading its fields.
 */
package cn.com.fennovel.app.model.alert;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class FennoVelAlerts  implements Serializable{

	private static final long serialVersionUID = -1869999273993438580L;
	/**
	 * Created eagerly, so it is empty rather than null on a new instance, while the list fields
	 * and nested objects start as null.
	 */
	public HashMap<String,Alert> alerts=new HashMap<String,Alert>();
	public DeviceStatus deviceStatus;
	public LevelChange levelChange;
	public ArrayList<String> new_trouble_code_cars;
	public long scores;
	public long serverts;
	public int trips;
	public ArrayList<VehicleFuel> vehicle_fuel;
	
	@Override
	public String toString() {
		return "Alerts [alerts=" + alerts + ", device_status=" + deviceStatus + ", new_trouble_code_cars="
				+ new_trouble_code_cars + ", scores=" + scores + ", serverts=" + serverts + ", trips=" + trips
				+ ", vehicle_fuel=" + vehicle_fuel + "]";
	}

	
	/**
	 * Non-static inner classes: each instance needs an enclosing FennoVelAlerts to be created.
	 */
	public class VehicleFuel {
		public double fuel;
		public String time;
		public String vehicleid;
		
	}
	public class DeviceStatus{
		public String deviceId;
		public int status;
	}
	public class LevelChange {
		public int level;
		public int mileage;
		public int mileagetonextlevel;
	}

}
