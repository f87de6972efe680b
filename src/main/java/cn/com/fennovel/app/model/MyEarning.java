/*
 * Holds one earning entry: a week index, an amount and a date, all printed by toString.
 */
package cn.com.fennovel.app.model;

public class MyEarning {
	public int weekIndex;
	public String amount;
	public String earnging_date;//ms
	@Override
	public String toString() {
		return "MyEarning [weekIndex=" + weekIndex + ", amount=" + amount
				+ ", earnging_date=" + earnging_date + "]";
	}
	
}
