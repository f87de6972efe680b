/*
 * Defines the local SQLite schema. It covers user and vehicle records, error codes, trip summaries
 * with their per-trip detail tables, weekly and daily scores, earnings, and a few small
 * per-vehicle time tables. SQLiteOpenHelper calls onCreate or onUpgrade on first open inside a
 * single transaction. A statement that throws therefore leaves the file at its previous version.
 */
package cn.com.fennovel.app.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class FennoVelSQLiteOpenHelper extends SQLiteOpenHelper {
	/**
	 * Holds the same text as the year column of score and CarInfo, so it can name that column in
	 * queries.
	 */
	public final static String YEAR = "year";

	/**
	 * The tables onUpgrade rebuilds. onCreate and onUpgrade both create them from these, so a new
	 * install and an upgraded one get the same columns.
	 */
	private final static String ECU_TABLE = "create table ecu(" + "ecu_id text," + "code text,"
			+ "detail text," + "description text," + "fix text,"
			+ "firstseen text," + "class integer,"
			+ " foreign key(ecu_id) references CarInfo(id));";
	/**
	 * The only key is score_id, so the table itself accepts several rows with the same user_id,
	 * vehicle_id, year and weekOfYear.
	 */
	private final static String SCORE_TABLE = "create table score(user_id text,"
			+ "vehicle_id varchar(20)," + "LOP100K float," + "fuelcost float,"
			+ "vin text," + "deviceid text," + "startTime text,"
			+ "endTime text," + "score integer," + "scoreRatio float,"
			+ "weekDistance float," + "weekHardAccels integer,"
			+ "weekHardBrakes integer," + "weekOfYear text,"
			+ "weekReallyHardAccels integer,"
			+ "weekReallyHardBrakes integer,"
			+ "weekSecsOver120 integer," + "weekTripDurationMs text,"
			+ "year text," + "score_id integer primary key autoincrement"
			+ ");";
	/**
	 * dayDistance and dayTripDurationMs are declared text, so SQLite stores and orders their
	 * values as strings rather than numbers.
	 */
	private final static String WEEKDAY_TABLE = "create table weekday(" + "user_id text,"
			+ "vehicle_id varchar(20)," + "startTime text," + "endTime text,"
			+ "weekname text," + "dayDistance text,"
			+ "dayHardAccels integer," + "dayHardBrakes integer,"
			+ "dayTripDurationMs text," + "score integer,"
			+ "weekday_id integer primary key autoincrement" + ");";

	/**
	 * Opening is lazy: the file is created or upgraded on the first getWritableDatabase or
	 * getReadableDatabase call, not when this object is built.
	 */
	public FennoVelSQLiteOpenHelper(Context context) {
		// Version 3 of hicar.db. A fresh install runs onCreate only, and an existing older file
		// runs onUpgrade instead. A table or column added only in onCreate therefore never
		// reaches upgraded users.
		super(context, "hicar.db", null, 3);
	}

	/**
	 * Runs once, when hicar.db does not exist yet. The ecu foreign key to CarInfo(id) is enforced
	 * only if foreign key support is switched on for the connection. premium.today,
	 * incomeList.week_start_ts and weekIncome.earnging_date are UNIQUE, so a plain insert of a
	 * repeated value fails with a constraint error unless the caller chooses a conflict rule such
	 * as replace.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// 用户表
		db.execSQL("create table UserInfo(user_id text,session_key text,first_name text,last_name text,nick_name text,is_new boolean,lastestVin text,has_links integer,avatar_url text, avatar text, phone varchar(11));");
		// 车辆表
		db.execSQL("create table CarInfo("
				+ "id text primary key,"
				+ "displayName text,"
				+ "purchasedate text,"
				+ "mileage long,"
				+ "platNumber text,"
				+ "plate_province text,"
				+ "platState text,"
				+ "lastchecktime text,"
				+ "enginenumber text,"
				+ "engineDisplacement text,"
				+ "fuelEconomyCity double,"
				+ "fuelEconomyHighway double,"
				+ "readfuelcapacity integer,"
				+ "tankcapacity integer,"
				+ "readfuel integer,"
				+ "deviceid text,"
				+ "lowfuelnotice integer,"
				+ "lowfuelbound float,"
				+ "insurance_id text,"
				+ "insurance_name text,"
				+ "insurance_date text,"
				+ "enable_insurance integer,"
				+ "insurance_mode integer,"
				+ "main_show_type integer,"
				+ "vilation_notice integer,"
				+ "maintenance_notice integer,"
				+ "make text,"
				+ "makeid text,"
				+ "measured_fuel100 integer,"
				+ "model text,"
				+ "modelid text,"
				+ "nickName text,"
				+ "specid text,"
				+ "submodel text,"
				+ "user_id text,"
				+ "vin text,"
				+ "lat double,"
				+ "lon double,"
				+ "accuracy double,"
				+ "timeMs integer,"
				+ "year text,"
				+ "color text,"
				+ "lastTripEndTime text,"
				+ "supportedStatus integer,"
				+ "sound_brake integer,"
				+ "sound_accel integer,"
				+ "sound_speeding integer,"
				+ "record_trip integer"
				+ ");");
		// ecu表
		db.execSQL(ECU_TABLE);
		// 行程计数表
		db.execSQL("create table tripCount(user_id text," + "id text,"
				+ "counts integer);");

		// 设备连接表
		db.execSQL("create table link_active(user_id text," + "deviceid text,"
				+ "isActived boolean);");

		// score_id numbers rows automatically.
		db.execSQL(SCORE_TABLE);
		// Both score and weekday use autoincrement keys, so SQLite never reuses an id, even after
		// the highest row is deleted.
		db.execSQL(WEEKDAY_TABLE);

		// 收入 premium
		db.execSQL("create table premium("
				+ "next_page_start_time long,"
				+ "next_page_end_time long,"
				+ "total_earnings double,"
				+ "used_earnings double,"
				+ "balance double,"
				+ "vehicleid integer,"
				+ "deviceid varchar(10),"
				+ "userid varchar(10),"
				+ "carid varchar(10),"
				+ "today varchar(20) NOT NULL UNIQUE"
				+ ");");
		// incomeList
		db.execSQL("create table incomeList("
				+ "next_page_start_time long,"
				+ "next_page_end_time long,"
				+ "userid varchar(10),"
				+ "carid varchar(10),"
				+ "week_start_ts long  NOT NULL UNIQUE"
				+ ");");
		// week_income
		db.execSQL("create table weekIncome(week_start_ts long,"
				+ "weekIndex varchar(10)," + "userid varchar(10),"
				+ "carid varchar(10)," + "amount double,"
				+ "earnging_date varchar(20)  UNIQUE," + "rating_type integer,"
				+ "rating_value integer" + ");");

//		trip 表
		db.execSQL("create table trip(id varchar(15) primary key,"
				+ "userId varchar(10),"
				+ "vehicleid varchar(5),"
				+ "vin varchar(15),"
				+ "averageLPKM double,"
				+ "avglpkmFromEPA double,"
				+ "score int,"
				+ "distance double,"
				+ "fuelCost double,"
				+ "fuelVolume double,"
				+ "hardAccels2 int,"
				+ "hardBrakes2 int,"
				+ "startEpochTime long,"
				+ "startLocationStartTime long,"
				+ "startLocationAccuracy double,"
				+ "startLocationLat double,"
				+ "startLocationLon double,"
				+ "startLocationName varchar(20),"
				+ "startLocationNickName text,"
				+ "endEpochTime long,"
				+ "endLocationEndTime long,"
				+ "endLocationAccuracy double,"
				+ "endLocationLat double,"
				+ "endLocationLon double,"
				+ "endLocationName varchar(20),"
				+ "endLocationNickName text,"
				+ "parkedLocationLat double,"
				+ "parkedLocationLon double,"
				+ "path text)");
		
//			scoredetail 表
		db.execSQL("create table scoredetail(id varchar(15),"
				+ "fuelConsumptionScore int,"
				+ "hardBreakCount int,"
				+ "hardBreakScore int,"
				+ "hardAccelCount int,"
				+ "hardAccelScore int,"
				+ "idleScore int,"
				+ "secondsOver120KMH int,"
				+ "secondsOver120KMHScore int,"
				+ "warmupScore int,"
				+ "tiredDriveScore int)");
			
//		 pathdetail表
		db.execSQL("create table pathdetail(id varchar(15),"
				+ "item int,"
				+ "polyline text,"
				+ "speeding boolean)");
		
//			safetydata 表
		db.execSQL("create table safetydata(id varchar(15),"
				+ "item int,"
				+ "lat double,"
				+ "lon double,"
				+ "ts long,"
				+ "g double,"
				+ "type varchar(5))");
//				speedingdata
		db.execSQL("create table speedingdata(id varchar(15),"
				+ "item int,"
				+ "startlat double,"
				+ "startlon double,"
				+ "endlat double,"
				+ "endlon double,"
				+ "startTime long,"
				+ "endTime long,"
				+ "velocity double)");
		// pathdetail, safetydata, speedingdata and encounterdetail identify rows by trip id plus
		// item, and scoredetail by id alone. None has a key or foreign key, so duplicate entries
		// are accepted and rows stay behind when a trip row is deleted.
		db.execSQL("create table encounterdetail(id varchar(15),"
				+ "item int,"
				+ "avatar_url varchar(20),"
				+ "avatarhash varchar(20),"
				+ "nickname varchar(10),"
				+ "uid varchar(10),"
				+ "meet_time varchar(15),"
				+ "has_praised boolean)");
		// Ddy, Tc, Cz and Dyl have no key, so any number of rows per vehicleid can be stored; time
		// is kept as text.
		db.execSQL("create table Ddy(vehicleid varchar(15),"
				+ "time text)");

		db.execSQL("create table Tc(vehicleid varchar(15),"
				+ "startlat double,"
				+ "startlon double,"
				+ "time text)");

		db.execSQL("create table Cz(vehicleid varchar(15),"
				+ "time text)");
		db.execSQL("create table Dyl(vehicleid varchar(15),"
				+ "bound double,"
				+ "time text)");
		// Reached only if every create above succeeded, since any SQL error throws out of onCreate
		// first.
		Log.d("DbOpenHelper", "所有数据库创建完成");

	}

	/**
	 * Ignores both version numbers. Whatever the old version, only score, weekday and ecu are
	 * dropped and recreated, losing all their rows, and every other table keeps its schema and
	 * data. The drop throws if score is missing, which rolls the upgrade back.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("drop table score;");
		// Each drop is followed straight away by its create, and the whole upgrade shares one
		// transaction, so a failure part way restores all three tables.
		db.execSQL(SCORE_TABLE);
		// Unlike score, weekday and ecu are dropped only if present, so their absence does not
		// stop the upgrade.
		db.execSQL("drop table if exists weekday;");
		db.execSQL(WEEKDAY_TABLE);
		db.execSQL("drop table if exists ecu;");
		db.execSQL(ECU_TABLE);
	}

}
