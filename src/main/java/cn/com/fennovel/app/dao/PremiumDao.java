/*
 * Stores a premium earnings snapshot from PremiumInfo in three SQLite tables (premium, incomeList,
 * weekIncome), all tagged with the car and user ids, and reads parts of it back. The constructor
 * opens one writable database and captures one Date. Every method uses that database handle, and
 * the two date-based methods use that captured time rather than the clock when they run.
 * addPremium writes one summary row, then one row per week, then one row per weekday that has
 * data. The query methods read week starts, the latest week start, the newest total, yesterday's
 * amount and one week's daily amounts. closeDb releases the shared handle.
 */
package cn.com.fennovel.app.dao;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.com.fennovel.app.db.FennoVelSQLiteOpenHelper;
import cn.com.fennovel.app.model.MyEarning;
import cn.com.fennovel.app.model.PremiumInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class PremiumDao {

	private FennoVelSQLiteOpenHelper helper;
	private SQLiteDatabase db;
	/**
	 * Captured once at construction, so a DAO that stays alive past midnight keeps using the
	 * earlier day for "today" and "yesterday".
	 */
	private Date now;
	/**
	 * The yyyy-MM-dd pattern makes date strings sort in calendar order as text, which
	 * getTotalEarn's "today desc" ordering depends on.
	 */
	private SimpleDateFormat formatter;

	@SuppressLint("SimpleDateFormat")
	public PremiumDao(Context context) {
		helper = new FennoVelSQLiteOpenHelper(context);
		// Opened eagerly and kept open until closeDb; after closing, addPremium silently does
		// nothing because of its isOpen guard.
		db = helper.getWritableDatabase();

		now = new Date();
		formatter = new SimpleDateFormat("yyyy-MM-dd");
	}

	/**
	 * 保存当前赔付收益，形成历史数据
	 */
	public void addPremium(PremiumInfo premiumInfo, String carId, String userId) {
		if (db.isOpen()) {
			ContentValues values = new ContentValues();
			values.put("next_page_start_time",
					premiumInfo.next_page_start_time);
			values.put("next_page_end_time", premiumInfo.next_page_end_time);
			values.put("total_earnings", premiumInfo.total_earnings);
			values.put("used_earnings", premiumInfo.used_earnings);
			values.put("balance", premiumInfo.balance);

			// Ids are stored trimmed, but the query methods bind carId and useId exactly as given,
			// so an id with surrounding spaces will not match stored rows.
			values.put("carid", carId.trim());
			values.put("userid", userId.trim());
			String time = formatter.format(now);
			values.put("today", time);

			// replace is SQLite INSERT OR REPLACE. Whether it overwrites an earlier snapshot or
			// adds another row depends on the table's unique constraints.
			db.replace("premium", null, values);

			// 保存incomelist
			if (null != premiumInfo.lists && premiumInfo.lists.size() > 0) {
				// Each week produces one incomeList row and up to seven weekIncome rows linked to
				// it by week_start_ts.
				for (PremiumInfo.IncomeList incomeList : premiumInfo.lists) {
					ContentValues values2 = new ContentValues();
					values2.put("next_page_start_time",
							premiumInfo.next_page_start_time);
					values2.put("next_page_end_time",
							premiumInfo.next_page_end_time);
					values2.put("week_start_ts", incomeList.week_start_ts);

					values2.put("carid", carId.trim());
					values2.put("userid", userId.trim());
					db.replace("incomeList", null, values2);

					// 每日收入保存
					if (null != incomeList.day_detail.monday) {

						ContentValues values3 = new ContentValues();
						values3.put("week_start_ts",
								incomeList.week_start_ts);
						// weekIndex is 1 for Monday through 7 for Sunday. It is stored as a
						// string, and getWeeksEarn reads it back with getInt.
						values3.put("weekIndex", "1");

						values3.put("amount",
								incomeList.day_detail.monday.amount);
						values3.put("earnging_date",
								incomeList.day_detail.monday.earnging_date);
						values3.put("rating_type",
								incomeList.day_detail.monday.rating_type);
						values3.put("rating_value",
								incomeList.day_detail.monday.rating_value);

						values3.put("carid", carId.trim());
						values3.put("userid", userId.trim());
						db.replace("weekIncome", null, values3);

					}
					if (null != incomeList.day_detail.tuesday) {

						ContentValues values3 = new ContentValues();
						values3.put("week_start_ts",
								incomeList.week_start_ts);
						values3.put("weekIndex", "2");

						values3.put("amount",
								incomeList.day_detail.tuesday.amount);
						values3.put("earnging_date",
								incomeList.day_detail.tuesday.earnging_date);
						values3.put("rating_type",
								incomeList.day_detail.tuesday.rating_type);
						values3.put("rating_value",
								incomeList.day_detail.tuesday.rating_value);

						values3.put("carid", carId.trim());
						values3.put("userid", userId.trim());
						db.replace("weekIncome", null, values3);

					}
					if (null != incomeList.day_detail.wednesday) {

						ContentValues values3 = new ContentValues();
						values3.put("week_start_ts",
								incomeList.week_start_ts);
						values3.put("weekIndex", "3");

						values3.put("amount",
								incomeList.day_detail.wednesday.amount);
						values3.put("earnging_date",
								incomeList.day_detail.wednesday.earnging_date);
						values3.put("rating_type",
								incomeList.day_detail.wednesday.rating_type);
						values3.put("rating_value",
								incomeList.day_detail.wednesday.rating_value);

						values3.put("carid", carId.trim());
						values3.put("userid", userId.trim());
						db.replace("weekIncome", null, values3);

					}

					if (null != incomeList.day_detail.thursday) {

						ContentValues values3 = new ContentValues();
						values3.put("week_start_ts",
								incomeList.week_start_ts);
						values3.put("weekIndex", "4");

						values3.put("amount",
								incomeList.day_detail.thursday.amount);
						values3.put("earnging_date",
								incomeList.day_detail.thursday.earnging_date);
						values3.put("rating_type",
								incomeList.day_detail.thursday.rating_type);
						values3.put("rating_value",
								incomeList.day_detail.thursday.rating_value);

						values3.put("carid", carId.trim());
						values3.put("userid", userId.trim());
						db.replace("weekIncome", null, values3);

					}
					if (null != incomeList.day_detail.friday) {

						ContentValues values3 = new ContentValues();
						values3.put("week_start_ts",
								incomeList.week_start_ts);
						values3.put("weekIndex", "5");

						values3.put("amount",
								incomeList.day_detail.friday.amount);
						values3.put("earnging_date",
								incomeList.day_detail.friday.earnging_date);
						values3.put("rating_type",
								incomeList.day_detail.friday.rating_type);
						values3.put("rating_value",
								incomeList.day_detail.friday.rating_value);

						values3.put("carid", carId.trim());
						values3.put("userid", userId.trim());
						db.replace("weekIncome", null, values3);

					}
					if (null != incomeList.day_detail.saturday) {

						ContentValues values3 = new ContentValues();
						values3.put("week_start_ts",
								incomeList.week_start_ts);
						values3.put("weekIndex", "6");

						values3.put("amount",
								incomeList.day_detail.saturday.amount);
						values3.put("earnging_date",
								incomeList.day_detail.saturday.earnging_date);
						values3.put("rating_type",
								incomeList.day_detail.saturday.rating_type);
						values3.put("rating_value",
								incomeList.day_detail.saturday.rating_value);

						values3.put("carid", carId.trim());
						values3.put("userid", userId.trim());
						db.replace("weekIncome", null, values3);

					}

					if (null != incomeList.day_detail.sunday) {

						ContentValues values3 = new ContentValues();
						values3.put("week_start_ts",
								incomeList.week_start_ts);
						// Sunday gets 7, so sorting by weekIndex puts a week's days in
						// Monday-first order.
						values3.put("weekIndex", "7");

						values3.put("amount",
								incomeList.day_detail.sunday.amount);
						values3.put("earnging_date",
								incomeList.day_detail.sunday.earnging_date);
						values3.put("rating_type",
								incomeList.day_detail.sunday.rating_type);
						values3.put("rating_value",
								incomeList.day_detail.sunday.rating_value);

						values3.put("carid", carId.trim());
						values3.put("userid", userId.trim());
						db.replace("weekIncome", null, values3);

					}
				}
			}

		}
	}

	/**
	 * 获取每周的数据
	 */
	public ArrayList<String> getWeeks(String carId, String useId) {

		String cell = "week_start_ts";
		// Ascending order returns the oldest week first. A week saved by several addPremium calls
		// can appear more than once if the table allows duplicates.
		Cursor cursor = db.query("incomeList", new String[] { cell },
				" carid=? and userid=? ", new String[] { carId, useId }, null,
				null, cell + " asc");

		ArrayList<String> lists = new ArrayList<String>();

		while (cursor.moveToNext()) {
			String week_start_ts = cursor.getString(0);

			lists.add(week_start_ts);

		}

		cursor.close();

		return lists;
	}

	
	
	
	/**
	 * 获取最近一周记录的起始时间
	 */
	public long getStartTime(String carId, String useId) {

		String cell = "week_start_ts";
		// Descending order puts the most recent week start at index 0.
		Cursor cursor = db.query("incomeList", new String[] { cell },
				" carid=? and userid=? ", new String[] { carId, useId }, null,
				null, cell + " desc");

		ArrayList<String> lists = new ArrayList<String>();
		while (cursor.moveToNext()) {
			String week_start_ts = cursor.getString(0);
			lists.add(week_start_ts);
		}
		cursor.close();

		// lists is never null here, and size() - 1 >= 0 simply means at least one row was found.
		if((null != lists) && (lists.size() - 1 >=0))
		{
			// Long.parseLong throws NumberFormatException if the stored week_start_ts is not
			// numeric text.
			return Long.parseLong(lists.get(0).toString().trim());
		}
		else
		{
			// With no stored weeks the fixed value 1000 is returned instead of a real week start.
			return 1000;
		}
		
	}
	
	
	/**
	 * 获取总收益
	 */
	public String getTotalEarn(String carId, String useId)
	{
		float totalEarn = 0;
		
		// The single string passed as the column list contains two columns, so the query selects
		// total_earnings at index 0 and today at index 1.
		String cell = "total_earnings,today";
		Cursor cursor = db.query("premium", new String[] { cell },
				" carid=? and userid=? ", new String[] { carId, useId }, null,
				null, "today desc");

			// Only the first row, the newest by today's date string, is read. With no rows
			// totalEarn stays 0 and the result is "0.0".
			while (cursor.moveToNext()) {
				totalEarn = cursor.getFloat(0);
				break;
			}

		cursor.close();

		return String.valueOf(totalEarn);
	}
	
	
	

	
	/**
	 * 获取昨日的收益
	 */
	public String getYesterdayEarn(String carId, String useId)
	{
		String earnings = "";
		String cell = "amount";
		
		Calendar c = Calendar.getInstance();
		c.setTime(now);
		// Subtracting one day of the year via Calendar rolls correctly across month and year
		// boundaries.
		c.add(Calendar.DAY_OF_YEAR, -1);  
		String yesterday = formatter.format(c.getTime()).toString();
		
		
		Cursor cursor = db.query("weekIncome", new String[] { cell },
				"earnging_date=? and carid = ?" + "and userid=? ", new String[]{yesterday,carId, useId}, null,
				null, null);

		// If several rows match yesterday, the loop keeps the last one returned; with none, the
		// empty string is returned.
		while (cursor.moveToNext()) {
			earnings = cursor.getString(0);
		}

		cursor.close();

		return earnings;
	}
	

	

	/**
	 * 获取各个周的收益
	 */
	public ArrayList<MyEarning> getWeeksEarn(String week_start_ts,String carId, String useId)
	{
		
		ArrayList<MyEarning> myEarnings = new ArrayList<MyEarning>();
		// As in getTotalEarn, one string names three columns, read back by index as weekIndex,
		// amount and earnging_date.
		String cell = "weekIndex,amount,earnging_date";
		// No ORDER BY is given, so callers must not rely on the days coming back in weekday order.
		Cursor cursor = db.query("weekIncome", new String[] { cell },
				"week_start_ts=? and carid = ?" + "and userid=? ", new String[]{week_start_ts,carId, useId}, null,
				null, null);

		while (cursor.moveToNext()) {
			MyEarning earning = new MyEarning();
			earning.weekIndex = cursor.getInt(0);
			earning.amount = cursor.getString(1);
			earning.earnging_date = cursor.getString(2);
			myEarnings.add(earning);
		}

		cursor.close();

		return myEarnings;
	}

	/**
	 * Closes the database shared by all methods of this DAO.
	 */
	public void closeDb() {
		db.close();
	}
}
