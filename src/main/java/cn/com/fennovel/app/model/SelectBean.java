/*
 * Pairs a name with a checked flag that starts unchecked.
 */
package cn.com.fennovel.app.model;

public class SelectBean {
	public String name;
	public boolean isChecked=false;
}
