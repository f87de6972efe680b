/*
 * Keeps driving score records and their per-day breakdowns in two SQLite tables, score and
 * weekday, through one writable database opened in the constructor and shared by every method
 * until closeDb. addScore2Database is the write path: it uses the two existence checks to choose
 * update or insert, first for the score row and then for each of its day rows. The read methods
 * pick a score row by different key combinations and copy its first nineteen columns by position
 * into a Score. A second query on weekday, keyed on user_id, vehicle_id, startTime and endTime,
 * then fills dayDatas. The two time-range methods return the newest or oldest stored period for a
 * vehicle, and fall back to a range from StringUtils when none is found.
 */
package cn.com.fennovel.app.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import cn.com.fennovel.app.db.FennoVelSQLiteOpenHelper;
import cn.com.fennovel.app.model.score.Score;
import cn.com.fennovel.app.model.score.WeekDay;
import cn.com.fennovel.app.utils.StringUtils;

import java.util.ArrayList;

/**
 * 驾驶评分数据库
 */
public class CarScoreDao {
	/**
	 * Log tag for the insert, update and date lookup messages below.
	 */
	private static final String TAG = CarScoreDao.class.getSimpleName();
	/**
	 * Kept only to open the database in the constructor; no other method uses it.
	 */
	private FennoVelSQLiteOpenHelper helper;
	/**
	 * Shared handle for all queries and writes; the add and get methods check isOpen first and
	 * return 0, an empty list or null when it is closed.
	 */
	private SQLiteDatabase db;

	public CarScoreDao(Context context) {
		helper = new FennoVelSQLiteOpenHelper(context);
		// The database opens here, once per instance, so callers should build one dao and call
		// closeDb when finished with it.
		db = helper.getWritableDatabase();
	}

	/**
	 * 添加数据
	 * 
	 * @param score
	 *            评分实体
	 * 
	 * @return 返回插入的行ID或更新的行数
	 */
	public int addScore2Database(Score score) {

		// Holds the value returned to the caller: the score rows updated, or the inserted score
		// row ID.
		int count = 0;
		// 如果打开了数据库
		if (db.isOpen()) {

			// 将评分保存到数据库

			// 存放到ContentValues
			ContentValues scoreValues = new ContentValues();
			// Values are stored under column names, but every reader reads them back by index 0 to
			// 18, so this put order must match the table's column order.
			scoreValues.put("user_id", score.user_id);
			scoreValues.put("vehicle_id", score.vehicle_id);
			// The column is named LOP100K while the field is LP100K; readers get it back at index
			// 2, not by name.
			scoreValues.put("LOP100K", score.LP100K);
			scoreValues.put("fuelcost", score.fuelcost);
			scoreValues.put("vin", score.vin);
			scoreValues.put("deviceid", score.deviceid);
			scoreValues.put("startTime", score.startTime);
			scoreValues.put("endTime", score.endTime);
			scoreValues.put("score", score.score);
			scoreValues.put("scoreRatio", score.scoreRatio);
			scoreValues.put("weekDistance", score.weekDistance);
			scoreValues.put("weekHardAccels", score.weekHardAccels);
			scoreValues.put("weekHardBrakes", score.weekHardBrakes);
			scoreValues.put("weekOfYear", score.weekOfYear);
			scoreValues.put("weekReallyHardAccels", score.weekReallyHardAccels);
			scoreValues.put("weekReallyHardBrakes", score.weekReallyHardBrakes);
			scoreValues.put("weekSecsOver120", score.weekSecsOver120);
			// Stored as text, e.g. 5400000 becomes "5400000"; the readers turn it back into an int
			// with Integer.parseInt at index 17.
			scoreValues.put("weekTripDurationMs",
					String.valueOf(score.weekTripDurationMs));
			scoreValues.put("year", score.year);

			// 判断指定的时间是不是有数据，如果有，则更新，否则插入
			if (notNullScoreByStartEndTime(score.user_id, score.vehicle_id,
					score.startTime, score.endTime)) {
				// 更新数据
				count = db.update("score", scoreValues,
						"user_id=? and vehicle_id=? and startTime=? and endTime=?",
						new String[] { score.user_id, score.vehicle_id,
								score.startTime, score.endTime });
				// count is the number of rows the update changed, so every row sharing the
				// four-column key is overwritten with the same values.
				Log.d(TAG, "更新score");
			} else {
				// 插入数据到数据库
				count = Long.valueOf(db.insert("score", null, scoreValues))
						.intValue();
				// insert returns the new row ID as a long, or -1 on failure; intValue narrows it,
				// and a first insert giving row 1 returns the same value as an update of one row.
				Log.d(TAG, "插入score");
			}

			// 将评分中的星期数据保存到数据库
			for (int x = 0; x < score.dayDatas.size(); x++) {

				// 存入到ContentValues
				WeekDay day = score.dayDatas.get(x);
				// Weekday rows are keyed like their score by user_id, vehicle_id, startTime and
				// endTime, and by weekname.
				ContentValues values = new ContentValues();
				values.put("user_id", score.user_id);
				values.put("vehicle_id", score.vehicle_id);
				values.put("startTime", score.startTime);
				values.put("endTime", score.endTime);
				// The day's name is the fifth key column, so each named day has at most one row
				// per score once this update-or-insert has run.
				values.put("weekname", day.dayName);
				// Stored as text, e.g. 12.5f becomes "12.5"; readers parse it back with
				// Float.parseFloat.
				values.put("dayDistance", String.valueOf(day.dayDistance));
				values.put("dayHardAccels", day.dayHardAccels);
				values.put("dayHardBrakes", day.dayHardBrakes);
				values.put("dayTripDurationMs",
						String.valueOf(day.dayTripDurationMs));
				values.put("score", day.score);

				// 判断指定的时间是不是有数据，如果有，则更新，否则插入
				if (notNullWeekdayByStartEndTime(score.user_id, score.vehicle_id,
						score.startTime, score.endTime, day.dayName)) {
					// 更新数据
					db.update("weekday", values,
							"user_id=? and vehicle_id=? and startTime=? and endTime=?  and weekname=?",
							new String[] { score.user_id, score.vehicle_id,
									score.startTime, score.endTime, day.dayName });
					// The update uses the same five values as the existence check just made, so it
					// changes exactly the rows that check found.
					Log.d(TAG, "更新weekday");
				} else {
					// 插入数据到数据库
					db.insert("weekday", null, values);
					// The insert's row ID is not used and has no effect on count.
					Log.d(TAG, "插入weekday");
				}

			}
		}
		// Weekday inserts and updates do not change count.
		return count;
	}

	/**
	 * 
	 * @param user_id
	 *            用户id
	 * 
	 * @return 获取指定用户的所有评分
	 */
	public ArrayList<Score> getScoreByUserId(String user_id) {
		// Returned even when the database is closed or the user has no rows, so callers get an
		// empty list rather than null.
		ArrayList<Score> datas = new ArrayList<Score>();

		// 如果打开了数据库
		if (db.isOpen()) {
			// All columns are selected and no order is given, so the list follows whatever order
			// SQLite returns the rows in.
			Cursor cursor = db.query("score", null, "user_id=?",
					new String[] { user_id }, null, null, null);
			while (cursor.moveToNext()) {
				Score score = new Score();

				// Indexes 0 to 18 rely on the score table's column order matching the put order in
				// addScore2Database.
				score.user_id = cursor.getString(0);
				score.vehicle_id = cursor.getString(1);
				score.LP100K = cursor.getFloat(2);
				score.fuelcost = cursor.getFloat(3);
				score.vin = cursor.getString(4);
				score.deviceid = cursor.getString(5);
				score.startTime = cursor.getString(6);
				score.endTime = cursor.getString(7);
				score.score = cursor.getInt(8);
				score.scoreRatio = cursor.getFloat(9);
				score.weekDistance = cursor.getFloat(10);
				score.weekHardAccels = cursor.getInt(11);
				score.weekHardBrakes = cursor.getInt(12);
				score.weekOfYear = cursor.getString(13);
				score.weekReallyHardAccels = cursor.getInt(14);
				score.weekReallyHardBrakes = cursor.getInt(15);
				score.weekSecsOver120 = cursor.getInt(16);
				// Column 17 holds the text written by String.valueOf, so "5400000" parses back to
				// 5400000.
				score.weekTripDurationMs = Integer.parseInt(cursor.getString(17));
				score.year = cursor.getString(18);

				// 获取评分详情
				score.dayDatas = new ArrayList<WeekDay>();

				// One extra weekday query runs for each score row, matched on that score's own
				// user, vehicle, start and end times.
				Cursor cursor2 = db.query(
						"weekday",
						new String[] { "weekname", "dayDistance",
								"dayHardAccels", "dayHardBrakes",
								"dayTripDurationMs", "score" },
						"user_id=? and vehicle_id=? and startTime=? and endTime=?", new String[] {
								score.user_id, score.vehicle_id, score.startTime, score.endTime }, null, null,
						null);

				while (cursor2.moveToNext()) {
					WeekDay day = new WeekDay();
					day.dayName = cursor2.getString(0);
					// dayDistance comes back as text and is parsed, e.g. "12.5" gives 12.5f.
					day.dayDistance = Float.parseFloat(cursor2.getString(1));
					day.dayHardAccels = cursor2.getInt(2);
					day.dayHardBrakes = cursor2.getInt(3);
					// Parsed without the empty-string fallback used by the other readers.
					day.dayTripDurationMs = Integer.parseInt(cursor2.getString(4));
					day.score = cursor2.getInt(5);
					score.dayDatas.add(day);
				}
				// Each day cursor is closed before the next score row is read, so only two cursors
				// are open at once.
				cursor2.close();

				datas.add(score);
			}

			// Closed only after every score row and its day rows have been read.
			cursor.close();
		}
		return datas;
	}

	/**
	 * 获取指定开始时间和结束时间的评分
	 * 
	 * @param startTime
	 *            查询开始时间
	 * @param endTime
	 *            查询结束时间
	 * @return 返回评分
	 */
	public Score getScoreByStartTimeAndEndTime(String startTime, String endTime) {
		// Stays null when the database is closed or no row matches.
		Score score = null;

		if (db.isOpen()) {

			// Only the two times are matched, so a row of any user or vehicle can be returned;
			// with no ordering, the first row SQLite returns wins.
			Cursor cursor = db.query("score", null,
					"startTime=? and endTime=?", new String[] { startTime,
							endTime }, null, null, null);

			if (cursor.moveToFirst()) {
				score = new Score();
				score.user_id = cursor.getString(0);
				score.vehicle_id = cursor.getString(1);
				score.LP100K = cursor.getFloat(2);
				score.fuelcost = cursor.getFloat(3);
				score.vin = cursor.getString(4);
				score.deviceid = cursor.getString(5);
				score.startTime = cursor.getString(6);
				score.endTime = cursor.getString(7);
				score.score = cursor.getInt(8);
				score.scoreRatio = cursor.getFloat(9);
				score.weekDistance = cursor.getFloat(10);
				score.weekHardAccels = cursor.getInt(11);
				score.weekHardBrakes = cursor.getInt(12);
				score.weekOfYear = cursor.getString(13);
				score.weekReallyHardAccels = cursor.getInt(14);
				score.weekReallyHardBrakes = cursor.getInt(15);
				score.weekSecsOver120 = cursor.getInt(16);
				score.weekTripDurationMs = Integer.parseInt(cursor.getString(17));
				score.year = cursor.getString(18);

				// The day rows are then looked up with the found row's user_id and vehicle_id plus
				// the given times, so they belong to that same score.
				score.dayDatas = new ArrayList<WeekDay>();

				// 开始查询
				Cursor cursor2 = db.query(
						"weekday",
						new String[] { "weekname", "dayDistance",
								"dayHardAccels", "dayHardBrakes",
								"dayTripDurationMs", "score" },
						"user_id=? and vehicle_id=? and startTime=? and endTime=?", new String[] {
								score.user_id, score.vehicle_id, startTime, endTime }, null, null, null);

				while (cursor2.moveToNext()) {
					WeekDay day = new WeekDay();
					day.dayName = cursor2.getString(0);
					day.dayDistance = Float.parseFloat(cursor2
							.getString(1));
					day.dayHardAccels = cursor2.getInt(2);
					day.dayHardBrakes = cursor2.getInt(3);
					// An empty string is replaced by "0" so it parses to 0; any other text goes to
					// parseInt unchanged.
					day.dayTripDurationMs = Integer.parseInt("".equals(cursor2
							.getString(4)) ? "0" : cursor2.getString(4));
					day.score = cursor2.getInt(5);
					score.dayDatas.add(day);
				}
				cursor2.close();
			}
			cursor.close();

		}
		return score;
	}

	/**
	 * 获取指定开始时间和结束时间的评分
	 * 
	 * @param startTime
	 *            查询开始时间
	 * 
	 * @return 返回评分
	 */
	public Score getScoreByStartTimeAndEndTime(String startTime) {
		// Same result rules as the two-time lookup: null when closed or when nothing matches.
		Score score = null;

		if (db.isOpen()) {

			// Descending endTime puts the row with the largest endTime for this startTime first,
			// and only that row is used.
			Cursor cursor = db.query("score", null, "startTime=? ",
					new String[] { startTime }, null, null, "endTime desc");
			if (cursor.moveToFirst()) {

				score = new Score();
				score.user_id = cursor.getString(0);
				score.vehicle_id = cursor.getString(1);
				score.LP100K = cursor.getFloat(2);
				score.fuelcost = cursor.getFloat(3);
				score.vin = cursor.getString(4);
				score.deviceid = cursor.getString(5);
				score.startTime = cursor.getString(6);
				score.endTime = cursor.getString(7);
				score.score = cursor.getInt(8);
				score.scoreRatio = cursor.getFloat(9);
				score.weekDistance = cursor.getFloat(10);
				score.weekHardAccels = cursor.getInt(11);
				score.weekHardBrakes = cursor.getInt(12);
				score.weekOfYear = cursor.getString(13);
				score.weekReallyHardAccels = cursor.getInt(14);
				score.weekReallyHardBrakes = cursor.getInt(15);
				score.weekSecsOver120 = cursor.getInt(16);
				score.weekTripDurationMs = Integer.parseInt(cursor.getString(17));
				score.year = cursor.getString(18);

				// The weekday lookup uses the user, vehicle and endTime of the row found.
				score.dayDatas = new ArrayList<WeekDay>();

				// 开始查询
				Cursor cursor2 = db.query(
						"weekday",
						new String[] { "weekname", "dayDistance",
								"dayHardAccels", "dayHardBrakes",
								"dayTripDurationMs", "score" },
						"user_id=? and vehicle_id=? and startTime=? and endTime=? ", new String[] {
								score.user_id, score.vehicle_id, startTime, score.endTime }, null, null, null);

				while (cursor2.moveToNext()) {
					WeekDay day = new WeekDay();
					day.dayName = cursor2.getString(0);
					day.dayDistance = Float.parseFloat(cursor2
							.getString(1));
					day.dayHardAccels = cursor2.getInt(2);
					day.dayHardBrakes = cursor2.getInt(3);
					// As in the two-time lookup, an empty duration becomes 0.
					day.dayTripDurationMs = Integer.parseInt("".equals(cursor2
							.getString(4)) ? "0" : cursor2.getString(4));
					day.score = cursor2.getInt(5);
					score.dayDatas.add(day);
				}
				cursor2.close();
			}
			cursor.close();

		}
		return score;
	}

	/**
	 * 获取指定开始时间和结束时间和用户ID，车辆ID的评分
	 * 
	 * @param startTime
	 *            查询开始时间
	 * @param endTime
	 *            查询结束时间
	 * @return 返回评分
	 */
	public Score getScoreByStartTimeAndEndTime(String user_id,
			String vehicle_id, String startTime, String endTime) {
		// Null is returned when the database is closed or the full key matches no row.
		Score score = null;

		if (db.isOpen()) {

			// Matches on the same four columns as notNullScoreByStartEndTime and the update in
			// addScore2Database, so it finds the row that method wrote.
			Cursor cursor = db
					.query("score", null,
							"user_id=? and vehicle_id=? and startTime=? and endTime=?",
							new String[] { user_id, vehicle_id, startTime,
									endTime }, null, null, null);

			if (cursor.moveToFirst()) {

				score = new Score();
				score.user_id = cursor.getString(0);
				score.vehicle_id = cursor.getString(1);
				score.LP100K = cursor.getFloat(2);
				score.fuelcost = cursor.getFloat(3);
				score.vin = cursor.getString(4);
				score.deviceid = cursor.getString(5);
				score.startTime = cursor.getString(6);
				score.endTime = cursor.getString(7);
				score.score = cursor.getInt(8);
				score.scoreRatio = cursor.getFloat(9);
				score.weekDistance = cursor.getFloat(10);
				score.weekHardAccels = cursor.getInt(11);
				score.weekHardBrakes = cursor.getInt(12);
				score.weekOfYear = cursor.getString(13);
				score.weekReallyHardAccels = cursor.getInt(14);
				score.weekReallyHardBrakes = cursor.getInt(15);
				score.weekSecsOver120 = cursor.getInt(16);
				score.weekTripDurationMs = Integer.parseInt(cursor.getString(17));
				score.year = cursor.getString(18);

				score.dayDatas = new ArrayList<WeekDay>();

				// 开始查询
				Cursor cursor2 = db.query(
						"weekday",
						new String[] { "weekname", "dayDistance",
								"dayHardAccels", "dayHardBrakes",
								"dayTripDurationMs", "score" },
						"user_id=? and vehicle_id=? and startTime=? and endTime=?", new String[] {
								user_id, vehicle_id, startTime, endTime }, null, null, null);

				while (cursor2.moveToNext()) {
					WeekDay day = new WeekDay();
					day.dayName = cursor2.getString(0);
					day.dayDistance = Float.parseFloat(cursor2
							.getString(1));
					day.dayHardAccels = cursor2.getInt(2);
					day.dayHardBrakes = cursor2.getInt(3);
					day.dayTripDurationMs = Integer.parseInt("".equals(cursor2
							.getString(4)) ? "0" : cursor2.getString(4));
					day.score = cursor2.getInt(5);
					score.dayDatas.add(day);
				}
				cursor2.close();
			}
			cursor.close();

		}
		return score;
	}

	/**
	 * 获取指定开始时间和用户ID，车辆ID的评分
	 * 
	 * @param startTime
	 *            查询开始时间
	 * @return 返回评分
	 */
	public Score getScoreByStartTimeAndEndTime(String user_id,
			String vehicle_id, String startTime) {
		// Null is returned when the database is closed or no row has this user, vehicle and start
		// time.
		Score score = null;

		if (db.isOpen()) {

			// Descending score_id puts the row with the highest score_id first, so among several
			// endTimes for one start the highest-ID row is chosen.
			Cursor cursor = db
					.query("score", null,
							"user_id=? and vehicle_id=? and startTime=? ",
							new String[] { user_id, vehicle_id, startTime },
							null, null, "score_id desc");

			if (cursor.moveToFirst()) {

				score = new Score();
				score.user_id = cursor.getString(0);
				score.vehicle_id = cursor.getString(1);
				score.LP100K = cursor.getFloat(2);
				score.fuelcost = cursor.getFloat(3);
				score.vin = cursor.getString(4);
				score.deviceid = cursor.getString(5);
				score.startTime = cursor.getString(6);
				score.endTime = cursor.getString(7);
				score.score = cursor.getInt(8);
				score.scoreRatio = cursor.getFloat(9);
				score.weekDistance = cursor.getFloat(10);
				score.weekHardAccels = cursor.getInt(11);
				score.weekHardBrakes = cursor.getInt(12);
				score.weekOfYear = cursor.getString(13);
				score.weekReallyHardAccels = cursor.getInt(14);
				score.weekReallyHardBrakes = cursor.getInt(15);
				score.weekSecsOver120 = cursor.getInt(16);
				score.weekTripDurationMs = Integer.parseInt(cursor.getString(17));
				score.year = cursor.getString(18);

				score.dayDatas = new ArrayList<WeekDay>();

				// 开始查询
				Cursor cursor2 = db.query(
						"weekday",
						new String[] { "weekname", "dayDistance",
								"dayHardAccels", "dayHardBrakes",
								"dayTripDurationMs", "score" },
						"user_id=? and vehicle_id=? and startTime=? and endTime=?", new String[] {
								user_id, vehicle_id, startTime, score.endTime }, null, null, "weekday_id desc");

				// Day rows arrive in descending weekday_id order here, so dayDatas lists the
				// highest-ID day first, unlike the other readers, which give no order.
				while (cursor2.moveToNext()) {
					WeekDay day = new WeekDay();
					day.dayName = cursor2.getString(0);
					day.dayDistance = Float.parseFloat(cursor2
							.getString(1));
					day.dayHardAccels = cursor2.getInt(2);
					day.dayHardBrakes = cursor2.getInt(3);
					day.dayTripDurationMs = Integer.parseInt("".equals(cursor2
							.getString(4)) ? "0" : cursor2.getString(4));
					day.score = cursor2.getInt(5);
					score.dayDatas.add(day);
				}
				cursor2.close();
			}
			cursor.close();

		}
		return score;
	}

	/**
	 * 获取车辆评分最新一行的开始时间和结束时间
	 * 
	 * @param vehicle_id
	 *            车辆id
	 * @return 获取车辆评分最新一行的开始时间和结束时间（如果没有，则返回由当前时间计算的星期日期）
	 */
	public String[] getEndTimeOfScore(String vehicle_id) {
		// Both entries stay null unless a row is found.
		String[] times = new String[2];

		// 如果打开了数据库
		if (db.isOpen()) {
			// Matches on vehicle only, across all users; descending startTime makes the first row
			// the one with the largest startTime.
			Cursor cursor = db.query("score",
					new String[] { "startTime", "endTime" },
					"vehicle_id=?", new String[] { vehicle_id }, null, null,
					"startTime desc");

			// Only the first, largest startTime row is copied into the result.
			if (cursor.moveToFirst()) {
				times[0] = cursor.getString(0);
				times[1] = cursor.getString(1);
			}
			cursor.close();
		}

		// TextUtils.isEmpty is true for null or "", so the fallback runs when the database is
		// closed, no row exists or both stored times are empty.
		if (TextUtils.isEmpty(times[0]) && TextUtils.isEmpty(times[1])) {
			// The StringUtils range replaces the array; its second entry is then passed through
			// getDelayDayOfWeek before returning.
			times = StringUtils.getWeeksDayMondayAndSunday(0);
			times[1] = StringUtils.getDelayDayOfWeek(times[1]);
		}
		return times;

	}

	/**
	 * 获取当前车辆评分数据库中分数记录最早的星期日期时间段,如果没有数据则返回由当前时间计算的星期开始时间和结束时间
	 * 
	 * @param vehicle_id
	 *            车辆id
	 * @return 返回开始和结束的日期
	 */
	public String[] getStartTimeOfScore(String vehicle_id) {

		Log.d(TAG, "获取数据库分数日期");
		// Stays null in both entries unless the query finds a row.
		String[] times = new String[2];
		// Ascending startTime makes the first row the one with the smallest startTime for this
		// vehicle, across all users.
		Cursor cursor = db.query("score",
				new String[] { "startTime", "endTime" }, "vehicle_id=?",
				new String[] { vehicle_id }, null, null, "startTime asc");
		
		// 获取最早的日期
		if (cursor.moveToFirst()) {
			times[0] = cursor.getString(0);
			times[1] = cursor.getString(1);
			// Logged before the fallback check, so it only appears when a stored row was found.
			Log.d(TAG, "获取数据库分数的最后时间：startTime=" + times[0] + "endTime=" + times[1]);
		}
		cursor.close();

		// 如果没有查询到数据数据，则返回由当前时间计算的开始日期和结束日期
		if (TextUtils.isEmpty(times[0]) && TextUtils.isEmpty(times[1])) {
			// Unlike getEndTimeOfScore, the computed end entry is returned as is, with no
			// getDelayDayOfWeek step.
			times = StringUtils.getWeeksDayMondayAndSunday(0);
		}
		return times;
	}

	/**
	 * 判断该评分是否存在数据库中
	 * 
	 * @param user_id
	 *            用户id
	 * @param vehicle_id
	 *            车辆id
	 * @param startTime
	 *            开始时间
	 * @param endTime
	 *            结束时间
	 * @return 存在返回true，否则返回false
	 */
	public Boolean notNullScoreByStartEndTime(String user_id,
			String vehicle_id, String startTime, String endTime) {

		// All columns are fetched only so getCount can be read; no row data is used.
		Cursor cursor = db
				.query("score", null,
						"user_id=? and vehicle_id=? and startTime=? and endTime=?",
						new String[] { user_id, vehicle_id, startTime, endTime },
						null, null, null);
		// The result is true when one or more rows match, so duplicate rows with the same key
		// still give true.
		Boolean result = false;
		if (cursor.getCount() == 0) {
			result = false;
			cursor.close();
		} else {
			result = true;
			cursor.close();
		}

		return result;
	}

	/**
	 * 判断该周表是否存在数据库中
	 * 
	 * @param user_id
	 *            用户id
	 * @param vehicle_id
	 *            车辆id
	 * @param startTime
	 *            开始时间
	 * @param endTime
	 *            结束时间
	 * @param dayName
	 *            每周星期的名称
	 * @return 存在返回true，否则返回false
	 */
	public Boolean notNullWeekdayByStartEndTime(String user_id, String vehicle_id,
			String startTime, String endTime, String dayName) {
		// Uses the same five-column key as the weekday update in addScore2Database.
		Cursor cursor = db.query("weekday", null,
				"user_id=? and vehicle_id=? and startTime=? and endTime=? and weekname=?", new String[] {
						user_id, vehicle_id, startTime, endTime, dayName }, null, null, null);
		// Same pattern: true for any number of matching day rows above zero.
		Boolean result = false;
		if (cursor.getCount() == 0) {
			result = false;
			cursor.close();
		} else {
			result = true;
			cursor.close();
		}
		return result;
	}

	/** 关闭数据库 */
	public void closeDb() {
		// Only the shared db handle is closed; later calls to the methods that check isOpen then
		// return their empty results.
		db.close();
	}

}
