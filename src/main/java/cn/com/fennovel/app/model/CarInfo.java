/*
 * Holds one vehicle's profile in public fields that callers read and write directly, with no
 * checks. It covers identity, plate, purchase and mileage, engine and fuel settings, insurance,
 * notification flags, make and model ids, last known position and diagnostic codes. The only logic
 * is toString, which renders every field for logging.
 */
package cn.com.fennovel.app.model;

import java.util.ArrayList;

public class CarInfo {
	public String id;
	public String displayName;
	public String purchasedate;
	public long mileage;
	/**
	 * The plate is split across two fields; the input dialog joins plate_province in front of
	 * platNumber to prefill its plate box.
	 */
	public String platNumber;
	public String plate_province;
	public String platState;
	public String lastchecktime;
	public String enginenumber;
	public String engineDisplacement;
	public double fuelEconomyCity;
	public double fuelEconomyHighway;
	public boolean readfuelcapacity;
	public int tankcapacity;
	public int readfuel;
	public String deviceid;
	public int lowfuelnotice;
	public float lowfuelbound;
	public String insurance_id;
	public String insurance_name;
	public String insurance_date;
	public int enable_insurance;
	public int insurance_mode;
	public int main_show_type;
	/**
	 * This int field and the String violation_notice further down are separate fields with
	 * different types; callers must not mix them up.
	 */
	public int vilation_notice;
	public int maintenance_notice;
	public String make;
	public String makeid;
	public int measured_fuel100;
	public String model;
	public String modelid;
	public String nickName;
	/**
	 * Diagnostic entries held as the inner Ecu type; this is null until something assigns it.
	 */
	public ArrayList<Ecu> ecu;
	public String specid;
	public String submodel;
	public String userid;
	public String vin;
	/**
	 * lat, lon and accuracy describe one position fix, stamped with timeMs.
	 */
	public double lat;
	public double lon;
	public double accuracy;
	public long   timeMs;
	public String year;
	public String color;
	public String lastTripEndTime;
	public int  supportedStatus;
	public int sound_brake;
	public int sound_accel;
	public int sound_speeding;
	public int record_trip;
	public String violation_notice;
	
	
	@Override
	public String toString() {
		// Fields appear in declaration order. The ecu list is printed through ArrayList.toString,
		// which falls back to Object.toString for each Ecu, so codes show as class name and hash
		// rather than field values.
		return "CarInfo [id=" + id + ", displayName=" + displayName
				+ ", purchasedate=" + purchasedate + ", mileage=" + mileage
				+ ", platNumber=" + platNumber + ", plate_province="
				+ plate_province + ", platState=" + platState
				+ ", lastchecktime=" + lastchecktime + ", enginenumber="
				+ enginenumber + ", engineDisplacement=" + engineDisplacement
				+ ", fuelEconomyCity=" + fuelEconomyCity
				+ ", fuelEconomyHighway=" + fuelEconomyHighway
				+ ", readfuelcapacity=" + readfuelcapacity + ", tankcapacity="
				+ tankcapacity + ", readfuel=" + readfuel + ", deviceid="
				+ deviceid + ", lowfuelnotice=" + lowfuelnotice
				+ ", lowfuelbound=" + lowfuelbound + ", insurance_id="
				+ insurance_id + ", insurance_name=" + insurance_name
				+ ", insurance_date=" + insurance_date + ", enable_insurance="
				+ enable_insurance + ", insurance_mode=" + insurance_mode
				+ ", main_show_type=" + main_show_type + ", vilation_notice="
				+ vilation_notice + ", maintenance_notice=" + maintenance_notice
				+ ", make=" + make + ", makeid=" + makeid
				+ ", measured_fuel100=" + measured_fuel100 + ", model=" + model
				+ ", modelid=" + modelid + ", nickName=" + nickName + ", ecu="
				+ ecu + ", specid=" + specid + ", submodel=" + submodel
				+ ", userid=" + userid + ", vin=" + vin + ", lat=" + lat
				+ ", lon=" + lon + ", accuracy=" + accuracy + ", timeMs="
				+ timeMs + ", year=" + year + ", color=" + color
				+ ", lastTripEndTime=" + lastTripEndTime + ", supportedStatus="
				+ supportedStatus + ", sound_brake=" + sound_brake
				+ ", sound_accel=" + sound_accel + ", sound_speeding="
				+ sound_speeding + ", record_trip=" + record_trip
				+ ", violation_notice=" + violation_notice + "]";
	}

	/**
	 * Ecu is a non-static inner class, so every instance needs an enclosing CarInfo (carInfo.new
	 * Ecu()). Any code that builds one reflectively must supply that outer instance.
	 */
	public class Ecu{
		public int level;
		public String code;
		public String firstseen;
		public String fix;
		public String detail;
		public String description;
	}
}
