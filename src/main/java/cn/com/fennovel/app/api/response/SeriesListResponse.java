/*
 * Typed reply whose data payload is parsed as an ArrayList of Series entries.
 */
package cn.com.fennovel.app.api.response;

import cn.com.fennovel.app.model.common.Series;

import java.util.ArrayList;

public class SeriesListResponse extends AbstractResponse<ArrayList<Series>> {

    public SeriesListResponse(ArrayList<Series> series) {
        super(series);
    }
}
