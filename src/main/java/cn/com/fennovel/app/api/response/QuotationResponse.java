/*
 * Typed reply whose data payload is parsed as one Quotation.
 */
package cn.com.fennovel.app.api.response;

import cn.com.fennovel.app.model.Quotation;

public class QuotationResponse extends AbstractResponse<Quotation> {

    public QuotationResponse(Quotation quotation) {
        super(quotation);
    }
}
