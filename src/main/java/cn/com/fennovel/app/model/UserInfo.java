/*
 * Holds a user's details: user id, session key, names, avatar, new-user and link flags, latest
 * VIN, trip counts per vehicle, car info and a device link state. One shared instance lives in the
 * static user field; getInstance creates it on the first call and returns that same object
 * afterwards. setUser can replace the shared instance or set it to null, in which case the next
 * getInstance builds a fresh, empty one. toString prints every field except phone and guards the
 * two nested objects against null.
 */
package cn.com.fennovel.app.model;

import java.util.ArrayList;

public class UserInfo{

	/**
	 * Shared instance; it stays null until getInstance or setUser assigns it.
	 */
	private static UserInfo user;
	
	private String user_id;
	private String session_key;
	private String first_name;
	private String last_name;
	private String nickName;
	private String imageString;
	private String avatar_url;
	private boolean isNew;
	private String latestVin;
	private boolean has_links;
	private ArrayList<TripCount> tripCounts;
	private CarInfo carInfo;
	private LinkActive link_active;
    private String phone;
	/**
	 * TripCount and LinkActive are inner classes, so creating either one needs an enclosing
	 * UserInfo. Their toString prints id:value; for example, a TripCount with vehicleid V1 and
	 * count 3 prints V1:3.
	 */
	public class TripCount{
		public String vehicleid;
		public int count;

		public String toString()
		{
			return vehicleid+ ":" + count;
		}
	}

	public class LinkActive{
		public String deviceid;
		public boolean isActived;

		public String toString()
		{
			return deviceid + ":" + isActived;
		}
	}

	/**
	 * Lazy creation: the first call builds an empty UserInfo, and later calls return that same
	 * object until setUser replaces it.
	 */
	public static UserInfo getInstance()
	{
		if(user == null)
			user = new UserInfo();
		return user;
	}
	public String getImageString()
	{
		return imageString;
	}

	public void setImageString(String imageString) {
		this.imageString = imageString;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getSession_key() {
		return session_key;
	}

	public void setSession_key(String session_key) {
		this.session_key = session_key;
	}

	public String getFirst_name() {
		return first_name;
	}

	public void setFirst_name(String first_name) {
		this.first_name = first_name;
	}

	public String getLast_name() {
		return last_name;
	}

	public void setLast_name(String last_name) {
		this.last_name = last_name;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public boolean isNew() {
		return isNew;
	}

	public void setNew(boolean isNew) {
		this.isNew = isNew;
	}
	
	public String getLatestVin() {
		return latestVin;
	}

	public void setLatestVin(String latestVin) {
		this.latestVin = latestVin;
	}

	public boolean isHas_links() {
		return has_links;
	}

	public void setHas_links(boolean has_links) {
		this.has_links = has_links;
	}

	public ArrayList<TripCount> getTripCounts() {
		return tripCounts;
	}

	public void setTripCounts(ArrayList<TripCount> tripCounts) {
		this.tripCounts = tripCounts;
	}

	public CarInfo getCarInfo() {
		return carInfo;
	}

	public void setCarInfo(CarInfo carInfo) {
		this.carInfo = carInfo;
	}

	public LinkActive getLink_active() {
		return link_active;
	}

	public void setLink_active(LinkActive link_active) {
		this.link_active = link_active;
	}

	/**
	 * Unlike getInstance, this returns the static field as it is, which is null before anything
	 * has created or set an instance.
	 */
	public static UserInfo getUser() {
		return user;
	}
	
	

	/**
	 * Replaces the shared instance; passing null makes the next getInstance create a new, empty
	 * one.
	 */
	public static void setUser(UserInfo user) {
		UserInfo.user = user;
	}
	
	public String getAvatar_url() {
		return avatar_url;
	}

	public void setAvatar_url(String avatar_url) {
		this.avatar_url = avatar_url;
	}

	@Override
	public String toString() {
		// carInfo and link_active are checked for null before toString is called on them;
		// tripCounts needs no check because string concatenation prints a null list as null.
		return "UserInfo [user_id=" + user_id + ", session_key=" + session_key
				+ ", first_name=" + first_name + ", last_name=" + last_name
				+ ", nickName=" + nickName + ", imageString=" + imageString
				+ ", avatar_url=" + avatar_url + ", isNew=" + isNew
				+ ", latestVin=" + latestVin + ", has_links=" + has_links
				+ ", tripCounts=" + tripCounts + ", carInfo="
				+ (carInfo == null?"null": carInfo.toString()) + ", link_active=" + (link_active == null?"null": link_active.toString()) + "]";
	}

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

}
