/*
 * Models a paged earnings response: totals, used amount and balance for one vehicle and device,
 * the start and end times of the next page, and a list of weeks. Each IncomeList holds a week
 * start timestamp and a DayDetail, which holds one WeekIncome for each weekday from Monday to
 * Sunday. All fields are public, and the nested toString methods together print the whole tree.
 */
package cn.com.fennovel.app.model;

import java.util.ArrayList;

/**
 * 收益json包装
 */
public class PremiumInfo {
	public long next_page_start_time;
	public long next_page_end_time;
	public double total_earnings;
	public double used_earnings;
	public double balance;
	public int vehicleid;
	public String deviceid;
	/**
	 * Null until assigned; toString then prints null for it.
	 */
	public ArrayList<IncomeList> lists;

	@Override
	public String toString() {
		return "PremiumInfo [next_page_start_time=" + next_page_start_time
				+ ", next_page_end_time=" + next_page_end_time
				+ ", total_earnings=" + total_earnings + ", used_earnings="
				+ used_earnings + ", balance=" + balance + ", vehicleid="
				+ vehicleid + ", deviceid=" + deviceid + ", lists=" + lists
				+ "]";
	}



	/**
	 * IncomeList, DayDetail and WeekIncome are inner classes, not static ones, so creating any of
	 * them needs an enclosing PremiumInfo instance.
	 */
	public class IncomeList {
		public long week_start_ts;
		public DayDetail day_detail;
		@Override
		public String toString() {
			return "IncomeList [week_start_ts=" + week_start_ts
					+ ", day_detail=" + day_detail + "]";
		}
	}

	/**
	 * A weekday left unset stays null, and toString prints it as null.
	 */
	public class DayDetail {
		public WeekIncome monday;
		public WeekIncome tuesday;
		public WeekIncome wednesday;
		public WeekIncome thursday;
		public WeekIncome friday;
		public WeekIncome saturday;
		public WeekIncome sunday;
		@Override
		public String toString() {
			return "[monday=" + monday + ", tuesday=" + tuesday
					+ ", wednesday=" + wednesday + ", thursday=" + thursday
					+ ", friday=" + friday + ", saturday=" + saturday
					+ ", sunday=" + sunday + "]";
		}
	}

	public class WeekIncome {
		public double amount;
		/**
		 * Kept as a string, so callers must parse it before using it as a number.
		 */
		public String earnging_date;// timestamps
		public int rating_type;
		public double rating_value;
		@Override
		public String toString() {
			return "[amount=" + amount + ", earnging_date=" + earnging_date
					+ ", rating_type=" + rating_type + ", rating_value="
					+ rating_value + "]";
		}
		
		
	}
}
