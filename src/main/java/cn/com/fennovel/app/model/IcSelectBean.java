/*
 * Extends SelectBean with a public int id, which defaults to 0.
 */
package cn.com.fennovel.app.model;

public class IcSelectBean extends SelectBean {
	public int id;
}
