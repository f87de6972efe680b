/*
 * Stores a user's car and that car's ECU records in the SQLite tables CarInfo and ecu, opened
 * through FennoVelSQLiteOpenHelper. The constructor opens one writable database, which every
 * method uses until closeDatabase. ECU rows are linked to their car by ecu_id, which equals the
 * car's id, so inserting a car, deleting a user's cars and changing a car id all touch both
 * tables. Reads map columns by position (CarInfo 0 to 47, ecu 1 to 6), so they depend on the
 * tables' column order. The insert, read, sound, low-fuel and device methods check isOpen and
 * return 0 or null when it is false; the delete and user-keyed updates do not check.
 */
package cn.com.fennovel.app.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.com.fennovel.app.db.FennoVelSQLiteOpenHelper;
import cn.com.fennovel.app.model.CarInfo;

import java.util.ArrayList;

public class CarInfoDao {

	/**
	 * Holds the helper that opened db.
	 */
	private FennoVelSQLiteOpenHelper helper;
	/**
	 * Opened once in the constructor and shared by all methods.
	 */
	private SQLiteDatabase db;
	public CarInfoDao(Context context) {
		helper = new FennoVelSQLiteOpenHelper(context);
		db = helper.getWritableDatabase();
	}
	
	/**
	 * If the stored car for uid already has the same id, this returns 1 and writes nothing, so
	 * changed fields are not saved. Otherwise it deletes and then inserts, and returns the new
	 * row id, or -1 if the insert failed.
	 */
	public int addOneCarInfo2Db(String uid, CarInfo carInfo) {
		int result = 0;
		CarInfo car = getCarInfoByUserId(uid);
		// carInfo.id is dereferenced here, so a null id throws whenever the user already has a
		// stored car.
		if (car != null && carInfo.id.equals(car.id)) {
			result = 1;
		} else {
			// Deleting first means this path leaves the user with only the newly inserted car.
			deleteCarByUid(uid);
			result = addCarInfoToDb(uid, carInfo);
		}
		return result;
	}
	
	/**
	 * Inserts without removing existing rows and returns the new CarInfo row id as an int. It
	 * returns -1 if the insert fails and 0 if the database is closed. The user id comes from uid,
	 * not from carInfo.
	 */
	public int addCarInfoToDb(String uid, CarInfo carInfo) {
		int result = 0;
		if (db.isOpen()) {
			ContentValues values = new ContentValues();			
			values.put("id", carInfo.id);
			values.put("displayName", carInfo.displayName);
			values.put("purchasedate", carInfo.purchasedate);
			values.put("mileage", carInfo.mileage);
			values.put("platNumber", carInfo.platNumber);
			values.put("plate_province", carInfo.plate_province);
			values.put("platState", carInfo.platState);
			values.put("lastchecktime", carInfo.lastchecktime);
			values.put("enginenumber", carInfo.enginenumber);
			values.put("engineDisplacement", carInfo.engineDisplacement);
			values.put("fuelEconomyCity", carInfo.fuelEconomyCity);
			values.put("fuelEconomyHighway", carInfo.fuelEconomyHighway);
			values.put("readfuelcapacity", carInfo.readfuelcapacity);
			values.put("tankcapacity", carInfo.tankcapacity);
			values.put("readfuel", carInfo.readfuel);
			values.put("deviceid", carInfo.deviceid);
			values.put("lowfuelnotice", carInfo.lowfuelnotice);
			values.put("lowfuelbound", carInfo.lowfuelbound);
			values.put("insurance_id", carInfo.insurance_id);
			values.put("insurance_name", carInfo.insurance_name);
			values.put("insurance_date", carInfo.insurance_date);
			values.put("enable_insurance", carInfo.enable_insurance);
			values.put("insurance_mode", carInfo.insurance_mode);
			values.put("main_show_type", carInfo.main_show_type);
			values.put("vilation_notice", carInfo.vilation_notice);
			values.put("maintenance_notice", carInfo.maintenance_notice);
			values.put("make", carInfo.make);
			values.put("makeid", carInfo.makeid);
			values.put("measured_fuel100", carInfo.measured_fuel100);
			values.put("model", carInfo.model);
			values.put("modelid", carInfo.modelid);
			values.put("nickName", carInfo.nickName);
			values.put("specid", carInfo.specid);
			values.put("submodel", carInfo.submodel);
			values.put("user_id", uid);
			values.put("vin", carInfo.vin);
			values.put("lat", carInfo.lat);
			values.put("lon", carInfo.lon);
			values.put("accuracy", carInfo.accuracy);
			values.put("timeMs", carInfo.timeMs);
			values.put("year", carInfo.year);
			values.put("color", carInfo.color);
			values.put("lastTripEndTime", carInfo.lastTripEndTime);
			values.put("supportedStatus", carInfo.supportedStatus);
			values.put("sound_brake", carInfo.sound_brake);
			values.put("sound_accel", carInfo.sound_accel);
			values.put("sound_speeding", carInfo.sound_speeding);
			values.put("record_trip", carInfo.record_trip);
			// SQLiteDatabase.insert returns a long row id, or -1 on failure, and this narrows it
			// to int.
			result = Long.valueOf(db.insert("CarInfo", null, values)).intValue();
			
			ArrayList<CarInfo.Ecu> ecus = carInfo.ecu;
			if (null != ecus && ecus.size() > 0) {
				for (CarInfo.Ecu ecu : ecus) {
					values = new ContentValues();
					// The car's id is stored as ecu_id. The read and delete methods use it to find
					// these rows again.
					values.put("ecu_id", carInfo.id);
					values.put("code", ecu.code);
					values.put("detail", ecu.detail);
					values.put("description", ecu.description);
					values.put("fix", ecu.fix);
					values.put("firstseen", ecu.firstseen);
					// The column named class holds the level, and the read methods take it back
					// from column 6.
					values.put("class", ecu.level);
					db.insert("ecu", null, values);
				}
			}
		}
		return result;
	}
	
	/**
	 * Looks up a car by its id. Each matching row overwrites carInfo, so with several matches the
	 * last one is returned. It returns null when nothing matches or the database is closed.
	 */
	public CarInfo getCarFromDatabase(String id){
		CarInfo carInfo = null;
		if (db.isOpen()) {
			Cursor cursor = db.query("CarInfo", null, "id=?", new String[]{id}, null, null, null);
			while (cursor.moveToNext()) {
				carInfo = new CarInfo();
				// Indexes follow the CarInfo column order. The insert writes by column name, but
				// this read relies on position.
				carInfo.id = cursor.getString(0);
				carInfo.displayName = cursor.getString(1);
				carInfo.purchasedate = cursor.getString(2);
				carInfo.mileage = cursor.getLong(3);
				carInfo.platNumber = cursor.getString(4);
				carInfo.plate_province = cursor.getString(5);
				carInfo.platState = cursor.getString(6);
				carInfo.lastchecktime = cursor.getString(7);
				carInfo.enginenumber = cursor.getString(8);
				carInfo.engineDisplacement = cursor.getString(9);
				carInfo.fuelEconomyCity = cursor.getDouble(10);
				carInfo.fuelEconomyHighway = cursor.getDouble(11);
				// Written from a boolean and read back as true only when the stored value is 1.
				carInfo.readfuelcapacity = cursor.getInt(12) == 1 ? true : false;
				carInfo.tankcapacity = cursor.getInt(13);
				carInfo.readfuel = cursor.getInt(14);
				carInfo.deviceid = cursor.getString(15);
				carInfo.lowfuelnotice = cursor.getInt(16);
				carInfo.lowfuelbound = cursor.getFloat(17);
				carInfo.insurance_id = cursor.getString(18);
				carInfo.insurance_name = cursor.getString(19);
				carInfo.insurance_date = cursor.getString(20);
				carInfo.enable_insurance = cursor.getInt(21);
				carInfo.insurance_mode = cursor.getInt(22);
				carInfo.main_show_type = cursor.getInt(23);
				carInfo.vilation_notice = cursor.getInt(24);
				carInfo.maintenance_notice = cursor.getInt(25);
				carInfo.make = cursor.getString(26);
				carInfo.makeid = cursor.getString(27);
				carInfo.measured_fuel100 = cursor.getInt(28);
				carInfo.model = cursor.getString(29);
				carInfo.modelid = cursor.getString(30);
				carInfo.nickName = cursor.getString(31);
				carInfo.specid = cursor.getString(32);
				carInfo.submodel = cursor.getString(33);
				// Column 34 is the user_id that addCarInfoToDb wrote from its uid argument.
				carInfo.userid = cursor.getString(34);
				carInfo.vin = cursor.getString(35);
				carInfo.lat = cursor.getDouble(36);
				carInfo.lon = cursor.getDouble(37);
				carInfo.accuracy = cursor.getDouble(38);
				carInfo.timeMs = cursor.getLong(39);
				carInfo.year = cursor.getString(40);
				carInfo.color = cursor.getString(41);
				carInfo.lastTripEndTime = cursor.getString(42);
				carInfo.supportedStatus = cursor.getInt(43);
				carInfo.sound_brake = cursor.getInt(44);
				carInfo.sound_accel = cursor.getInt(45);
				carInfo.sound_speeding = cursor.getInt(46);
				carInfo.record_trip = cursor.getInt(47);
				
				// One extra query per car row loads that car's ECU list. Column 0 of ecu is not
				// read.
				Cursor ecuCursor = db.query("ecu", null, "ecu_id=?", new String[]{carInfo.id}, null, null, null);
				ArrayList<CarInfo.Ecu> ecus = new ArrayList<CarInfo.Ecu>();
				while (ecuCursor.moveToNext()) {
					// Ecu is an inner class of CarInfo, so each Ecu is created on the car it
					// belongs to.
					CarInfo.Ecu mEcu = carInfo.new Ecu();
					mEcu.code = ecuCursor.getString(1);
					mEcu.detail = ecuCursor.getString(2);
					mEcu.description = ecuCursor.getString(3);
					mEcu.fix = ecuCursor.getString(4);
					mEcu.firstseen = ecuCursor.getString(5);
					mEcu.level = ecuCursor.getInt(6);
					ecus.add(mEcu);
				}
				ecuCursor.close();
				carInfo.ecu = ecus;
			}
			cursor.close();
		}
		return carInfo;
	}
	
	/**
	 * Same column mapping as getCarFromDatabase, but keyed by user_id. If the user has several car
	 * rows, the last one is returned with its ECUs.
	 */
	public CarInfo getCarInfoByUserId(String uid) {
		CarInfo carInfo = null;
		if (db.isOpen()) {
			Cursor cursor = db.query("CarInfo", null, "user_id=?", new String[]{uid}, null, null, null);
			while (cursor.moveToNext()) {
				carInfo = new CarInfo();
				carInfo.id = cursor.getString(0);
				carInfo.displayName = cursor.getString(1);
				carInfo.purchasedate = cursor.getString(2);
				carInfo.mileage = cursor.getLong(3);
				carInfo.platNumber = cursor.getString(4);
				carInfo.plate_province = cursor.getString(5);
				carInfo.platState = cursor.getString(6);
				carInfo.lastchecktime = cursor.getString(7);
				carInfo.enginenumber = cursor.getString(8);
				carInfo.engineDisplacement = cursor.getString(9);
				carInfo.fuelEconomyCity = cursor.getDouble(10);
				carInfo.fuelEconomyHighway = cursor.getDouble(11);
				carInfo.readfuelcapacity = cursor.getInt(12) == 1 ? true : false;
				carInfo.tankcapacity = cursor.getInt(13);
				carInfo.readfuel = cursor.getInt(14);
				carInfo.deviceid = cursor.getString(15);
				carInfo.lowfuelnotice = cursor.getInt(16);
				carInfo.lowfuelbound = cursor.getFloat(17);
				carInfo.insurance_id = cursor.getString(18);
				carInfo.insurance_name = cursor.getString(19);
				carInfo.insurance_date = cursor.getString(20);
				carInfo.enable_insurance = cursor.getInt(21);
				carInfo.insurance_mode = cursor.getInt(22);
				carInfo.main_show_type = cursor.getInt(23);
				carInfo.vilation_notice = cursor.getInt(24);
				carInfo.maintenance_notice = cursor.getInt(25);
				carInfo.make = cursor.getString(26);
				carInfo.makeid = cursor.getString(27);
				carInfo.measured_fuel100 = cursor.getInt(28);
				carInfo.model = cursor.getString(29);
				carInfo.modelid = cursor.getString(30);
				carInfo.nickName = cursor.getString(31);
				carInfo.specid = cursor.getString(32);
				carInfo.submodel = cursor.getString(33);
				carInfo.userid = cursor.getString(34);
				carInfo.vin = cursor.getString(35);
				carInfo.lat = cursor.getDouble(36);
				carInfo.lon = cursor.getDouble(37);
				carInfo.accuracy = cursor.getDouble(38);
				carInfo.timeMs = cursor.getLong(39);
				carInfo.year = cursor.getString(40);
				carInfo.color = cursor.getString(41);
				carInfo.lastTripEndTime = cursor.getString(42);
				carInfo.supportedStatus = cursor.getInt(43);
				carInfo.sound_brake = cursor.getInt(44);
				carInfo.sound_accel = cursor.getInt(45);
				carInfo.sound_speeding = cursor.getInt(46);
				carInfo.record_trip = cursor.getInt(47);
				
				Cursor ecuCursor = db.query("ecu", null, "ecu_id=?", new String[]{carInfo.id}, null, null, null);
				ArrayList<CarInfo.Ecu> ecus = new ArrayList<CarInfo.Ecu>();
				while (ecuCursor.moveToNext()) {
					CarInfo.Ecu mEcu = carInfo.new Ecu();
					mEcu.code = ecuCursor.getString(1);
					mEcu.detail = ecuCursor.getString(2);
					mEcu.description = ecuCursor.getString(3);
					mEcu.fix = ecuCursor.getString(4);
					mEcu.firstseen = ecuCursor.getString(5);
					mEcu.level = ecuCursor.getInt(6);
					ecus.add(mEcu);
				}
				ecuCursor.close();
				carInfo.ecu = ecus;
			}
			cursor.close();
		}
		return carInfo;
	}
	
	/**
	 * With no rows deleted it returns 0. With only car rows deleted it returns their count. With
	 * both kinds deleted it returns the product: 1 car with 3 ECU rows gives 3.
	 */
	public int deleteCarByUid(String uid) {
		int result = 0;
		// ecu rows are keyed by car id, so they go first, while the user's car rows still exist.
		int ecuResult = db.delete("ecu", "ecu_id in (select id from CarInfo where user_id=?)", new String[]{uid});
		result = db.delete("CarInfo", "user_id=?", new String[]{uid});
		if (ecuResult != 0) {
			// If ecuResult is 0, result keeps the CarInfo count. For example, 1 car with no ECU
			// rows gives 1.
			result = result * ecuResult;
		}
		return result;
	}
	
	/**
	 * Updates by car id and returns the number of rows changed. That number is 0 when no car has
	 * this id or the database is closed.
	 */
	public int updateHintSound(String vehicleid, int sound_brake, int sound_accel, int sound_speed) {
		int result = 0;
		if (db.isOpen()) {
			ContentValues values = new ContentValues();
			values.put("sound_brake", sound_brake);
			values.put("sound_accel", sound_accel);
			values.put("sound_speeding", sound_speed);
			result = db.update("CarInfo", values, "id=?", new String[]{vehicleid});
			
		}
		return result;
	}
	
	public int updateLowFuel(String vehicleid, int lowfuelnotice, float lowfuelbound) {
		int result = 0;
		if (db.isOpen()) {
			ContentValues values = new ContentValues();
			values.put("lowfuelnotice", lowfuelnotice);
			values.put("lowfuelbound", lowfuelbound);
			result = db.update("CarInfo", values, "id=?", new String[]{vehicleid});
		}
		return result;
	}
	
	/**
	 * Sets deviceid to an empty string rather than NULL. It returns the number of rows changed, or
	 * 0 when the database is closed.
	 */
	public int removeBindDevice(String vehicleid) {
		int result = 0;
		if (db.isOpen()) {
			ContentValues values = new ContentValues();
			values.put("deviceid", "");
			result = db.update("CarInfo", values, "id=?", new String[]{vehicleid});			
		}
		return result;
	}
	
	/**
	 * Rewrites the id of every car row for this user, and the ecu_id of their ECU rows with it.
	 */
	public int updateCarId(String userid, String newVehcileId) {
		ContentValues values = new ContentValues();
		values.put("id", newVehcileId);
		ContentValues ecuValues = new ContentValues();
		ecuValues.put("ecu_id", newVehcileId);
		// ECU rows go first because the subquery finds them through the old ids still in CarInfo.
		// After the CarInfo update it would return the new id and match nothing. Only the CarInfo
		// row count is returned.
		db.update("ecu", ecuValues, "ecu_id in (select id from CarInfo where user_id=?)", new String[]{userid});
		return db.update("CarInfo", values, "user_id=?", new String[]{userid});
	}
	
	/**
	 * Applies the mode to every car row of the user and returns the count of rows changed.
	 */
	public int updateCarInsuranceModel(String uid, int mode){
		ContentValues values = new ContentValues();
		values.put("insurance_mode", mode);
		return db.update("CarInfo", values, "user_id=?", new String[]{uid});
	}
	
	/**
	 * Sets the engine number on every car row of the user and returns the count of rows changed.
	 */
	public int updateCarInfoEngineNum(String uid, String engineNum) {
		ContentValues values = new ContentValues();
		values.put("enginenumber", engineNum);
		return db.update("CarInfo", values, "user_id=?", new String[]{uid});
	}
	
	/**
	 * Afterwards the methods that check isOpen return 0 or null.
	 */
	public void closeDatabase() {
		db.close();
	}
	
}
