/*
 * Saves driving trips to local SQLite and loads them back: one trip row plus child rows in
 * scoredetail, pathdetail, safetydata and speedingdata, all keyed by the trip's id. The
 * constructor opens a writable database once, and every method shares that handle. addTripsToDb
 * upserts each trip and its score detail and replaces each non-empty child list.
 * getTripsByStartTimeEndTime reads the trips in a time window and rebuilds their children through
 * the private per-table readers. deleteTripById clears one id from six tables, and updateCarId
 * sets vehicleid on every trip of a user.
 */
package cn.com.fennovel.app.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import cn.com.fennovel.app.db.FennoVelSQLiteOpenHelper;
import cn.com.fennovel.app.model.journey.SafetyData;
import cn.com.fennovel.app.model.journey.ScoreDetail;
import cn.com.fennovel.app.model.journey.SpeedingData;
import cn.com.fennovel.app.model.journey.Trip;

import java.util.ArrayList;

public class TripDao {
	private static final String TAG = TripDao.class.getSimpleName();

	private FennoVelSQLiteOpenHelper helper;
	/**
	 * Opened once in the constructor and used by every method; each method closes its own cursors,
	 * but no method here closes this handle.
	 */
	private SQLiteDatabase db;

	public TripDao(Context context) {
		helper = new FennoVelSQLiteOpenHelper(context);
		// getWritableDatabase opens the database, letting the helper create or upgrade it first,
		// on whichever thread builds this DAO.
		db = helper.getWritableDatabase();
	}

	/**
	 * Upserts each trip by id, then writes its score detail and child lists. The result counts
	 * only new trip rows. For example, three trips where one id already exists and two inserts
	 * succeed returns 2, and an empty list returns 0.
	 */
	public int addTripsToDb(ArrayList<Trip> trips) {

		// Counts the trips inserted; updated trips and failed inserts add nothing.
		long count = 0;
		for (Trip trip : trips) {

			ContentValues values = new ContentValues();
			values.put("id", trip.id);
			values.put("userId", trip.userId);
			values.put("vehicleid", trip.vehicleId);
			values.put("vin", trip.vin);
			values.put("averageLPKM", trip.averageLPKM);
			values.put("avglpkmFromEPA", trip.avglpkmFromEPA);
			values.put("score", trip.score);
			values.put("distance", trip.distance);
			values.put("fuelCost", trip.fuelCost);
			values.put("fuelVolume", trip.fuelVolume);
			values.put("hardAccels2", trip.hardAccels2);
			values.put("hardBrakes2", trip.hardBrakes2);
			values.put("startEpochTime", trip.startEpochTime);
			values.put("startLocationStartTime", trip.startLocationStartTime);
			values.put("startLocationAccuracy", trip.startLocationAccuracy);
			values.put("startLocationLat", trip.startLocationLat);
			values.put("startLocationLon", trip.startLocationLon);
			values.put("startLocationName", trip.startLocationName);
			values.put("startLocationNickName", trip.startLocationNickName);
			values.put("endEpochTime", trip.endEpochTime);
			values.put("endLocationEndTime", trip.endLocationEndTime);
			values.put("endLocationAccuracy", trip.endLocationAccuracy);
			values.put("endLocationLat", trip.endLocationLat);
			values.put("endLocationLon", trip.endLocationLon);
			values.put("endLocationName", trip.endLocationName);
			values.put("endLocationNickName", trip.endLocationNickName);
			values.put("parkedLocationLat", trip.parkedLocationLat);
			values.put("parkedLocationLon", trip.parkedLocationLon);
			// 行程path保存
			values.put("path", trip.path);
			// 检查trip中是否存在，存在执行更新操作，不存在执行插入操作
			Cursor cursor = db.query("trip", null, "id=?",
					new String[] { trip.id }, null, null, null);
			// A matching row means the trip was stored before, so it is overwritten in place and
			// not added to the count.
			if (cursor.getCount() != 0) {
				// 更新行程数据
				db.update("trip", values, "id=?", new String[] { trip.id });
				Log.d(TAG, "更新数据trip");
			} else {
				// 插入行程数据
				if (db.insert("trip", null, values) != -1) {
					count++;
				}
			}
			cursor.close();
			// Runs for every trip, inserted or updated, so the score detail stays in step with the
			// trip row.
			addScoreDetail(trip);
			// 保存行程详情
			// 先删除pathdetail数据后再插入新数据
			if (trip.pathDetails != null && trip.pathDetails.size() > 0) {

				cursor = db.query("pathdetail", null, "id=?",
						new String[] { trip.id }, null, null, null);
				if (cursor != null && cursor.getCount() > 0) {
					db.delete("pathdetail", "id=?", new String[] { trip.id });
					Log.d(TAG, "删除数据pathdetail");
				}
				cursor.close();

				// Old rows for this id were deleted just above, so this writes the full new list.
				// item stores the list position, so three path details get items 0, 1 and 2. A
				// null or empty list skips the whole block and keeps any earlier rows.
				for (int x = 0; x < trip.pathDetails.size(); x++) {
					Trip.PathDetail pathDetail = trip.pathDetails.get(x);
					ContentValues value = new ContentValues();
					value.put("id", trip.id);
					value.put("item", x);
					value.put("polyline", pathDetail.polyline);
					value.put("speeding", pathDetail.speeding);
					// The insert result is not checked here, so a failed child row neither stops
					// the loop nor changes the returned count.
					db.insert("pathdetail", null, value);
					Log.d(TAG, "添加数据pathdetail");
				}
			}

			// 保存驾驶数据
			// 先删除safetydata数据后再插入新数据
			if (trip.safetyDatas != null && trip.safetyDatas.size() > 0) {
				cursor = db.query("safetydata", null, "id=?",
						new String[] { trip.id }, null, null, null);
				if (cursor.getCount() > 0) {
					db.delete("safetydata", "id=?",
							new String[] { trip.id });
					Log.d(TAG, "删除safetydata");
				}
				cursor.close();
				// As with pathdetail, every earlier safetydata row for the id is removed first, so
				// the stored rows always match the latest non-empty list.
				for (int x = 0; x < trip.safetyDatas.size(); x++) {
					SafetyData sData = trip.safetyDatas.get(x);
					ContentValues value = new ContentValues();
					value.put("id", trip.id);
					value.put("item", x);
					value.put("lat", sData.lat);
					value.put("lon", sData.lon);
					value.put("ts", sData.ts);
					value.put("g", sData.g);
					value.put("type", sData.type);
					db.insert("safetydata", null, value);
					Log.d(TAG, "添加数据safetydata");
				}
			}
			// 保存SpeedingData
			if (trip.speedingDatas != null && trip.speedingDatas.size() > 0) {
				cursor = db.query("speedingdata", null, "id=?",
						new String[] { trip.id }, null, null, null);
				if (cursor.getCount() > 0) {
					db.delete("speedingdata", "id=?", new String[] { trip.id });
					Log.d(TAG, "删除数据speedingdata");
				}
				cursor.close();
				// The same delete-then-insert replacement applies to speedingdata, and item again
				// records the list position.
				for (int y = 0; y < trip.speedingDatas.size(); y++) {
					SpeedingData sData = trip.speedingDatas.get(y);
					ContentValues value = new ContentValues();
					value.put("id", trip.id);
					value.put("item", y);
					value.put("startlat", sData.startlat);
					value.put("startlon", sData.startlon);
					value.put("endlat", sData.endlat);
					value.put("endlon", sData.endlon);
					value.put("startTime", sData.startTime);
					value.put("endTime", sData.endTime);
					value.put("velocity", sData.velocity);
					db.insert("speedingdata", null, value);
					Log.d(TAG, "添加数据speedingdata");
				}

			}
		}
		// count is a long only because insert returns a long row id; the total number of trips
		// passed in bounds it, so it fits in an int.
		return Long.valueOf(count).intValue();
	}

	/**
	 * Writes one scoredetail row per trip id, updating it when present and inserting it otherwise.
	 * A null scoreDetail leaves the stored row as it was.
	 */
	private void addScoreDetail(Trip trip) {
		if (trip.scoreDetail != null) {
			ContentValues values = new ContentValues();
			values.put("id", trip.id);
			values.put("fuelConsumptionScore",
					trip.scoreDetail.fuelConsumptionScore);
			values.put("hardBreakCount", trip.scoreDetail.hardBreakCount);
			values.put("hardBreakScore", trip.scoreDetail.hardBreakScore);
			values.put("hardAccelCount", trip.scoreDetail.hardAccelCount);
			values.put("hardAccelScore", trip.scoreDetail.hardAccelScore);
			values.put("idleScore", trip.scoreDetail.idleScore);
			values.put("secondsOver120KMH",
					trip.scoreDetail.secondsOver120KMH);
			values.put("secondsOver120KMHScore",
					trip.scoreDetail.secondsOver120KMHScore);
			values.put("warmupScore", trip.scoreDetail.warmupScore);
			values.put("tiredDriveScore", trip.scoreDetail.tiredDriveScore);
			values.put("id", trip.id);
			Cursor cursor = db.query("scoredetail", null, "id=?", new String[]{trip.id},
					null, null, null);
			if(cursor.getCount()>0){
				db.update("scoredetail", values, "id=?", new String[]{trip.id});
			}else
				db.insert("scoredetail", null, values);
			cursor.close();

		}
	}

	/**
	 * Returns the user's trips that lie wholly inside the window: the trip must start at or after
	 * starTtime and end at or before endTime. For example, with a window of 1000 to 2000, a trip
	 * from 900 to 1500 is left out. The newest end time comes first.
	 */
	public ArrayList<Trip> getTripsByStartTimeEndTime(String userId,
			long starTtime, long endTime) {
		Log.i("getTripsByStartTimeEndTime", "starTtime=" + starTtime
				+ ",endTime=" + endTime);
		ArrayList<Trip> trips = new ArrayList<Trip>();
		Cursor cursor = db.query("trip", null, "userId=? and startEpochTime>=? and endEpochTime<=?", new String[]{userId, String.valueOf(starTtime), String.valueOf(endTime)}, null, null, "endEpochTime desc");

		while (cursor.moveToNext()) {
			Trip trip = new Trip();
			// Columns are read by position, so this order must match the trip table's column order
			// as created by FennoVelSQLiteOpenHelper: id at 0 through path at 28, the same order
			// addTripsToDb writes them. Adding or reordering a column shifts every index after it.
			trip.id = cursor.getString(0);
			trip.userId = cursor.getString(1);
			trip.vehicleId = cursor.getString(2);
			trip.vin = cursor.getString(3);
			trip.averageLPKM = cursor.getDouble(4);
			trip.avglpkmFromEPA = cursor.getDouble(5);
			trip.score = cursor.getInt(6);
			trip.distance = cursor.getDouble(7);
			trip.fuelCost = cursor.getDouble(8);
			trip.fuelVolume = cursor.getDouble(9);
			trip.hardAccels2 = cursor.getInt(10);
			trip.hardBrakes2 = cursor.getInt(11);
			trip.startEpochTime = cursor.getLong(12);
			trip.startLocationStartTime = cursor.getLong(13);
			trip.startLocationAccuracy = cursor.getDouble(14);
			trip.startLocationLat = cursor.getDouble(15);
			trip.startLocationLon = cursor.getDouble(16);
			trip.startLocationName = cursor.getString(17);
			trip.startLocationNickName = cursor.getString(18);
			trip.endEpochTime = cursor.getLong(19);
			trip.endLocationEndTime = cursor.getLong(20);
			trip.endLocationAccuracy = cursor.getDouble(21);
			trip.endLocationLat = cursor.getDouble(22);
			trip.endLocationLon = cursor.getDouble(23);
			trip.endLocationName = cursor.getString(24);
			trip.endLocationNickName = cursor.getString(25);
			trip.parkedLocationLat = cursor.getDouble(26);
			trip.parkedLocationLon = cursor.getDouble(27);
			//path
			trip.path=cursor.getString(28);

			// Each trip costs four more queries. A trip with no child rows gets empty lists, and a
			// missing score detail stays null.
			trip.scoreDetail = getScoreDetailById(trip.id);
			trip.pathDetails = getPathDetailById(trip);
			trip.safetyDatas = getSafetyDatasById(trip.id);
			trip.speedingDatas = getSpeedingDatasById(trip.id);
			trips.add(trip);
		}
		cursor.close();
		return trips;
	}

	private ScoreDetail getScoreDetailById(String id) {
		ScoreDetail scDetail = null;
		Cursor cursor = db.query("scoredetail", null, "id=?", new String[]{id}, null, null, null);
		{
			// Reads the table by column position. Index 0 is the id and is skipped, so indices 1
			// to 10 must follow the scoredetail column order.
			if (cursor.getCount() > 0 && cursor.moveToFirst()) {
				scDetail = new ScoreDetail();
				scDetail.fuelConsumptionScore=cursor.getInt(1);
				scDetail.hardBreakCount=cursor.getInt(2);
				scDetail.hardBreakScore=cursor.getInt(3);
				scDetail.hardAccelCount=cursor.getInt(4);
				scDetail.hardAccelScore=cursor.getInt(5);
				scDetail.idleScore=cursor.getInt(6);
				scDetail.secondsOver120KMH=cursor.getInt(7);
				scDetail.secondsOver120KMHScore=cursor.getInt(8);
				scDetail.warmupScore=cursor.getInt(9);
				scDetail.tiredDriveScore=cursor.getInt(10);
			}
		}
		cursor.close();
		return scDetail;

	}

	private ArrayList<Trip.PathDetail> getPathDetailById(Trip trip) {
		ArrayList<Trip.PathDetail> pathDetails = new ArrayList<>();
		Cursor cursor = db.query("pathdetail",
				new String[] { "polyline", "speeding" }, "id=?",
				new String[] { trip.id }, null, null, null);
		while (cursor.moveToNext()) {
			// PathDetail is an inner class, so it must be built through its enclosing Trip
			// instance.
			Trip.PathDetail pathDetail = trip.new PathDetail();
			pathDetail.polyline = cursor.getString(0);
			// The speeding flag is kept as an integer; only 1 reads as true, and any other value
			// reads as false.
			pathDetail.speeding = (cursor.getInt(1) == 1 ? true : false);
			pathDetails.add(pathDetail);
		}
		cursor.close();
		return pathDetails;
	}

	private ArrayList<SafetyData> getSafetyDatasById(String id) {
		ArrayList<SafetyData> safetyDatas = new ArrayList<>();
		// The columns are named in the projection, so the indices below follow this list rather
		// than the table's column order.
		Cursor cursor = db.query("safetydata", new String[] { "lat", "lon",
				"ts", "g", "type" }, "id=?", new String[] { id }, null, null,
				null);
		while (cursor.moveToNext()) {
			SafetyData sData = new SafetyData();
			sData.lat = cursor.getDouble(0);
			sData.lon = cursor.getDouble(1);
			sData.ts = cursor.getLong(2);
			sData.g = cursor.getDouble(3);
			sData.type = cursor.getString(4);
			safetyDatas.add(sData);
		}
		cursor.close();
		return safetyDatas;
	}

	private ArrayList<SpeedingData> getSpeedingDatasById(String id) {
		ArrayList<SpeedingData> speedingDatas = new ArrayList<SpeedingData>();
		// As with safetydata, the indices follow this projection: start and end coordinates, then
		// the two times, then velocity.
		Cursor cursor = db.query("speedingdata", new String[] { "startlat",
				"startlon", "endlat", "endlon", "startTime", "endTime",
				"velocity" }, "id=?", new String[] { id }, null, null,
				null);
		while (cursor.moveToNext()) {
			SpeedingData sData = new SpeedingData();
			sData.startlat = cursor.getDouble(0);
			sData.startlon = cursor.getDouble(1);
			sData.endlat = cursor.getDouble(2);
			sData.endlon = cursor.getDouble(3);
			sData.startTime = cursor.getLong(4);
			sData.endTime = cursor.getLong(5);
			sData.velocity = cursor.getDouble(6);
			speedingDatas.add(sData);
		}
		cursor.close();
		return speedingDatas;
	}

	/**
	 * Returns the rows removed across all six tables. For example, a trip with a score detail and
	 * three path details and nothing else returns 1 + 1 + 3 = 5, and an unknown id returns 0.
	 */
	public int deleteTripById(String id) {
		int count = 0;
		count += db.delete("trip", "id=?", new String[] { id });
		count += db.delete("scoredetail", "id=?", new String[] { id });
		count += db.delete("pathdetail", "id=?", new String[] { id });
		count += db.delete("safetydata", "id=?", new String[] { id });
		count += db.delete("speedingdata", "id=?", new String[] { id });
		count += db.delete("encounterdetail", "id=?", new String[] { id });
		return count;
	}

	/**
	 * Sets vehicleid on every stored trip of the user and returns the number of trip rows changed.
	 * The child tables hold no vehicle id, so they are left unchanged.
	 */
	public int updateCarId(String userid, String newVehcileId) {
		ContentValues values=new ContentValues();
		values.put("vehicleid", newVehcileId);
		return db.update("trip", values, "userId=?", new String[] { userid });
	}
}
