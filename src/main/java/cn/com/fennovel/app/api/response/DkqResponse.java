/*
 * Typed reply whose data payload is parsed as a single Dkq.
 */
package cn.com.fennovel.app.api.response;

import cn.com.fennovel.app.model.Dkq;

public class DkqResponse extends AbstractResponse<Dkq> {
    public DkqResponse(Dkq dkq) {
        super(dkq);
    }
}
