/*
 * Groups score records, trip records and one summary in a single container.
 */
package cn.com.fennovel.app.model.trip;

import java.util.ArrayList;

public class Trips {
	public ArrayList<ScoreItem> scores;
	public ArrayList<TripItem> trips;
	public TripSummary summary;
}
