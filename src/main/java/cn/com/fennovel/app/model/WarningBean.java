/*
 * Groups three alert lists, ECU fault entries, maintenance records and violations, each element
 * being a nested class with public fields. toString on the outer bean prints each list, and each
 * list prints its elements through their own toString methods.
 */
package cn.com.fennovel.app.model;

import java.util.ArrayList;

public class WarningBean {
	/**
	 * Each list stays null until assigned, and toString then prints null for it.
	 */
	public ArrayList<WarningEcu> ecu;
	public ArrayList<MainTenance> maintenance;
	public ArrayList<Violation> violation;
	@Override
	public String toString() {
		return "WarningBean [ecu=" + ecu + ", maintenance=" + maintenance
				+ ", violation=" + violation + "]";
	}
	
	
	
	/**
	 * The nested classes are inner, not static, so constructing any of them needs an enclosing
	 * WarningBean.
	 */
	public class Violation
	{
		public String location;
		public String eventtime;			//long时间戳
		public int score;
		public double amount;
		public String detail;
		public int status;					//1表示手动录入，2表示后台同步
		@Override
		public String toString() {
			return " [location=" + location + ", eventtime=" + eventtime
					+ ", score=" + score + ", amount=" + amount + ", detail="
					+ detail + ", status=" + status + "]";
		}
		
		
	}
	
	public class MainTenance
	{
	 
		/**
		 * Both mileage values are ints, while the maintenance date is kept as a string.
		 */
		public int mileage;
		public int maintainmileage;
		public String maintaindate;
		public int type;						//1表示手动录入，2表示后台同步
		public int status;
		@Override
		public String toString() {
			return " [mileage=" + mileage + ", maintainmileage="
					+ maintainmileage + ", maintaindate=" + maintaindate
					+ ", type=" + type + ", status=" + status + "]";
		}
		
		
	}
	
	
	public class WarningEcu
	{
		  public String category;
		  public String code;
		  public String createtime;
		  public String description;
		  public String detail;
		  public String en;
		  public String firstseen;
		  public String manufacturer;
		@Override
		public String toString() {
			return " [category=" + category + ", code=" + code
					+ ", createtime=" + createtime + ", description="
					+ description + ", detail=" + detail + ", en=" + en
					+ ", firstseen=" + firstseen + ", manufacturer="
					+ manufacturer + "]";
		}
		
	}
}
