package cn.com.fennovel.app.user;

import cn.com.fennovel.app.R;

/**
 * Empty page of the other tickets tile.
 */
public class NoOtherTicketActivity extends NoTicketActivity {

    @Override
    protected int getTitleResId() {
        return R.string.walletOtherTicket;
    }

    @Override
    protected int getIconResId() {
        return R.mipmap.ico_dache;
    }
}
