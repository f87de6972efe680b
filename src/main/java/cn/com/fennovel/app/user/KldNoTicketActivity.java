/*
 * A NoTicketActivity that shows the walletKaLaDing title and the ico_kalading icon instead of the
 * base page's defaults.
 */
package cn.com.fennovel.app.user;

import cn.com.fennovel.app.R;

/**
 * Empty page of the Kalading tile.
 */
public class KldNoTicketActivity extends NoTicketActivity {

    @Override
    protected int getTitleResId() {
        return R.string.walletKaLaDing;
    }

    @Override
    protected int getIconResId() {
        return R.mipmap.ico_kalading;
    }
}
