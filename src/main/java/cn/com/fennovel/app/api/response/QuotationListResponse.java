/*
 * Typed reply whose data payload is parsed as an ArrayList of Quotation entries, not one.
 */
package cn.com.fennovel.app.api.response;

import cn.com.fennovel.app.model.Quotation;

import java.util.ArrayList;

public class QuotationListResponse extends AbstractResponse<ArrayList<Quotation>> {

    public QuotationListResponse(ArrayList<Quotation> quotations) {
        super(quotations);
    }
}
