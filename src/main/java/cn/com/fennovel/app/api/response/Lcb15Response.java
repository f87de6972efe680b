/*
 * Typed reply whose data payload is parsed as a single Lcb15.
 */
package cn.com.fennovel.app.api.response;

import cn.com.fennovel.app.model.Lcb15;

public class Lcb15Response extends AbstractResponse<Lcb15> {

    public Lcb15Response(Lcb15 data) {
        super(data);
    }
}
