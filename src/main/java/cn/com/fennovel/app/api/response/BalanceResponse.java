/*
 * Typed reply whose data payload is parsed as a single Balance.
 */
package cn.com.fennovel.app.api.response;

import cn.com.fennovel.app.model.Balance;

public class BalanceResponse extends AbstractResponse<Balance> {

    public BalanceResponse(Balance balance) {
        super(balance);
    }
}
