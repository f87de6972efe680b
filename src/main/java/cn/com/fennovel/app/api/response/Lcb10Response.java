/*
 * Typed reply whose data payload is parsed as a single Lcb10.
 */
package cn.com.fennovel.app.api.response;

import cn.com.fennovel.app.model.Lcb10;

public class Lcb10Response extends AbstractResponse<Lcb10> {

    public Lcb10Response(Lcb10 data) {
        super(data);
    }
}
