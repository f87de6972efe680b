/*
 * Adds a first letter and an int id to the inherited name; toString shows all three.
 */
package cn.com.fennovel.app.model.vehicle;

import cn.com.fennovel.app.model.SelectBean;

/**
 * 附加险实体类
 */
public class Accessory extends SelectBean {
	public String first_letter;

	public int id;

	@Override
	public String toString() {
		return "Accessory [first_letter=" + first_letter + ", id=" + id
				+ ", name=" + name + "]";
	}

}
