/*
 * Typed reply whose data payload is parsed as an ArrayList of Brand entries.
 */
package cn.com.fennovel.app.api.response;

import cn.com.fennovel.app.model.common.Brand;

import java.util.ArrayList;

public class BrandListResponse extends AbstractResponse<ArrayList<Brand>> {

    public BrandListResponse(ArrayList<Brand> brands) {
        super(brands);
    }
}
