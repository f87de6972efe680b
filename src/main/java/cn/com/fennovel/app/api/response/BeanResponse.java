/*
 * Typed reply whose data payload is a Balance, the same shape as BalanceResponse.
 */
package cn.com.fennovel.app.api.response;

import cn.com.fennovel.app.model.Balance;

public class BeanResponse extends AbstractResponse<Balance> {

    public BeanResponse(Balance balance) {
        super(balance);
    }
}
