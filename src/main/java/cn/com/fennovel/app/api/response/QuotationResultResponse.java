/*
 * Typed reply whose data payload is parsed as a single QuotationResult.
 */
package cn.com.fennovel.app.api.response;

import cn.com.fennovel.app.model.QuotationResult;

public class QuotationResultResponse extends AbstractResponse<QuotationResult> {

    public QuotationResultResponse(QuotationResult quotation) {
        super(quotation);
    }
}
