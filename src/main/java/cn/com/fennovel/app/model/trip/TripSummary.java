/*
 * Totals across trips held as numbers, unlike TripItem's strings; only duration stays a String.
 */
package cn.com.fennovel.app.model.trip;

public class TripSummary {

	public double fuel_cost;
	public int avg_score;
	public int sudden_brake;
	public int sudden_turn;
	public double avg_lpkm;
	public double distance;
	public String duration;
	public int overspeed;
	public int sudden_acce;
}
