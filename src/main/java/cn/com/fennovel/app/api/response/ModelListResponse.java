/*
 * Typed reply whose data payload is parsed as an ArrayList of Model entries.
 */
package cn.com.fennovel.app.api.response;

import cn.com.fennovel.app.model.common.Model;

import java.util.ArrayList;

public class ModelListResponse extends AbstractResponse<ArrayList<Model>> {

    public ModelListResponse(ArrayList<Model> models) {
        super(models);
    }
}
