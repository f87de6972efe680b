/*
 * Adds an integer id to the fields inherited from SelectBean.
 */
package cn.com.fennovel.app.model.common;

import cn.com.fennovel.app.model.SelectBean;

public class Province extends SelectBean {

    public int id;

}
