/*
 * Empty serializable base that the alert record classes extend, so they share one value type.
 */
package cn.com.fennovel.app.model.alert;

import java.io.Serializable;

public class  Alert implements Serializable{

	private static final long serialVersionUID = 1L;

}
