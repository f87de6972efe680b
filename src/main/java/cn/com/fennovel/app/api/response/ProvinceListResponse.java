/*
 * Typed reply whose data payload is parsed as a List of Province entries.
 */
package cn.com.fennovel.app.api.response;

import cn.com.fennovel.app.model.common.Province;

import java.util.List;

public class ProvinceListResponse extends AbstractResponse<List<Province>> {

    public ProvinceListResponse(List<Province> provinces) {
        super(provinces);
    }
}
