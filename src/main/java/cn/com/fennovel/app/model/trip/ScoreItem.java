/*
 * Public-field score record; every value is a String except the float ratio.
 */
package cn.com.fennovel.app.model.trip;

public class ScoreItem {

	public String type;
	public String amounts;
	public String created_at;
	public String score;
	public String vehicle_id;
	public String user_id;
	public String id;
	public float ratio;
	public String updated_at;

}
