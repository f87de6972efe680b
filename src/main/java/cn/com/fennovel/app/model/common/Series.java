/*
 * series_id and name_cn with getters only, so filled by reflection such as Gson.
 */
package cn.com.fennovel.app.model.common;

public class Series {

    private String series_id;
    private String name_cn;

    public String getSeries_id() {
        return series_id;
    }

    public String getName_cn() {
        return name_cn;
    }
}
