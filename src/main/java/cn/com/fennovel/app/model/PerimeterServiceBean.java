/*
 * Holds one nearby point of interest: address parts, category, check-in and visitor counts,
 * distance, coordinates, contact, picture and link fields. All fields are public and are filled
 * directly by whoever builds the object; there are no accessors and no checks. toString prints
 * every field in declaration order for logging.
 */
package cn.com.fennovel.app.model;

import java.util.ArrayList;

public class PerimeterServiceBean {
	public String address;
	public String category;
	public String category_name;
	public String categorys;
	public int checkin_num;
	public int checkin_user_num;
	public String city;
	public String country;
	/**
	 * Held as a long, so it carries whole units only.
	 */
	public long distance;
	public int enterprise;
	public int herenow_user_num;
	public String icon;
    /**
     * Declares no members, so each entry in icons carries no data of its own; the icon String
     * field above is a separate member that shares the name.
     */
    public class icon{
    	
    }
	
	 /**
	  * Starts as an empty list rather than null, so toString and loops over it work before
	  * anything is added.
	  */
	 public ArrayList<icon> icons = new ArrayList<>();
	
	
	public double lat;
	public double lon;
	public String map;
	public String phone;
	public int photo_num;
	public int pintu;
	public String poi_pic;
	public String poi_street_address;
	public String poiid;
	public String postcode;
	public String province;
	public int sale;
	public int selected;
	public int tip_num;
	public String title;
	public int todo_num;
	public String trend;
	public String url;
	public String weibo_id;
	
	
	@Override
	public String toString() {
		return "poisOne [address=" + address + ", category=" + category
				+ ", category_name=" + category_name + ", categorys="
				+ categorys + ", checkin_num=" + checkin_num
				+ ", checkin_user_num=" + checkin_user_num + ", city=" + city
				+ ", country=" + country + ", distance=" + distance
				+ ", enterprise=" + enterprise + ", herenow_user_num="
				+ herenow_user_num + ", icon=" + icon + ", icons=" + icons
				+ ", lat=" + lat + ", lon=" + lon + ", map=" + map + ", phone="
				+ phone + ", photo_num=" + photo_num + ", pintu=" + pintu
				+ ", poi_pic=" + poi_pic + ", poi_street_address="
				+ poi_street_address + ", poiid=" + poiid + ", postcode="
				+ postcode + ", province=" + province + ", sale=" + sale
				+ ", selected=" + selected + ", tip_num=" + tip_num
				+ ", title=" + title + ", todo_num=" + todo_num + ", trend="
				+ trend + ", url=" + url + ", weibo_id=" + weibo_id + "]";
	}

	
}
