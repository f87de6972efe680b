/*
 * Typed reply whose data payload is parsed as a single Compensation object.
 */
package cn.com.fennovel.app.api.response;

import cn.com.fennovel.app.model.Compensation;

public class CompensationResponse extends AbstractResponse<Compensation> {
    public CompensationResponse(Compensation data) {
        super(data);
    }
}
