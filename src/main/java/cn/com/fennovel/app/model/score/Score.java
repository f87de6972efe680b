/*
 * Plain data holder for one user's weekly driving score for one vehicle, combining week totals
 * with a per-day breakdown in dayDatas. All fields are public and set directly by whatever fills
 * the object, and toString prints every field, listing each WeekDay through its own toString.
 */
package cn.com.fennovel.app.model.score;

import java.util.ArrayList;

public class Score {
	public String user_id;

	public double LP100K;
	public double fuelcost;
	public String vehicle_id;
	public String vin;
	public String deviceid;
	public String startTime;
	public String endTime;
	public int score;
	public double scoreRatio;
	public double weekDistance;
	public int weekTripDurationMs;
	public int weekHardBrakes;
	public int weekHardAccels;
	public int weekReallyHardBrakes;
	public int weekReallyHardAccels;
	public int weekSecsOver120;
	public String year;
	public String weekOfYear;
	/**
	 * One WeekDay per entry; null until assigned, in which case toString prints null for it.
	 */
	public ArrayList<WeekDay> dayDatas;

	@Override
	public String toString() {
		return "Score [user_id=" + user_id + ", LP100K=" + LP100K
				+ ", fuelcost=" + fuelcost + ", vehicle_id=" + vehicle_id
				+ ", vin=" + vin + ", deviceid=" + deviceid + ", startTime="
				+ startTime + ", endTime=" + endTime + ", score=" + score
				+ ", scoreRatio=" + scoreRatio + ", weekDistance="
				+ weekDistance + ", weekTripDurationMs=" + weekTripDurationMs
				+ ", weekHardBrakes=" + weekHardBrakes + ", weekHardAccels="
				+ weekHardAccels + ", weekReallyHardBrakes="
				+ weekReallyHardBrakes + ", weekReallyHardAccels="
				+ weekReallyHardAccels + ", weekSecsOver120=" + weekSecsOver120
				+ ", year=" + year + ", weekOfYear=" + weekOfYear
				+ ", dayDatas=" + dayDatas + "]";
	}

}
