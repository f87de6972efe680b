/*
 * Serializable public-field record of one trip: start, end and parked locations with names,
 * nicknames and accuracy, epoch start and end times, path data, distance, duration, fuel figures
 * and counts of sudden braking, acceleration, turns and overspeed. Every field is a String, so
 * callers must parse any number before doing arithmetic on it.
 */
package cn.com.fennovel.app.model.trip;

import java.io.Serializable;

public class TripItem implements Serializable{
	public String path_details;
	public String created_at;
	public String sudden_turn;
	public String distance;
	public String start_loc_nickname;
	public String vehicle_id;
	public String fuel_price;
	public String start_loc_name;
	public String start_epoch_time;
	public String end_loc_accu;
	public String overspeed;
	public String end_loc_name;
	public String start_loc_accu;
	public String user_id;
	public String parked_loc_lat;
	public String start_loc_lat;
	public String end_epoch_time;
	public String updated_at;
	public String end_loc_lat;
	public String fuel_volume;
	public String id;
	public String avg_lpkm;
	public String sudden_brake;
	public String end_loc_lon;
	public String path;
	public String start_loc_lon;
	public String duration;
	public String fuel_cost;
	public String end_loc_nickname;
	public String avg_lpkm_epa;
	public String sudden_acce;
	public String parked_loc_lon;
}
