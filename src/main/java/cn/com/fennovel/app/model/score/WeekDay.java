/*
 * Public-field record of one day's score, distance, trip duration and event counts, the per-day
 * counterpart of the week totals in Score, with a toString that prints every field.
 */
package cn.com.fennovel.app.model.score;

public class WeekDay {
	public String dayName;
	public int score;
	public float dayDistance;
	public int dayTripDurationMs;
	public int dayHardBrakes;
	public int dayHardAccels;
	public int daySecsOver120;

	@Override
	public String toString() {
		return "[dayName=" + dayName + "score=" + score + ", dayDistance="
				+ dayDistance + ", dayTripDurationMs=" + dayTripDurationMs
				+ ", dayHardBrakes=" + dayHardBrakes + ", dayHardAccels="
				+ dayHardAccels + ", daySecsOver120=" + daySecsOver120 + "]";
	}

}
