/*
 * Typed reply whose data payload is parsed as a single Wallet.
 */
package cn.com.fennovel.app.api.response;

import cn.com.fennovel.app.model.Wallet;

public class WalletResponse extends AbstractResponse<Wallet> {

    public WalletResponse(Wallet data) {
        super(data);
    }
}
