package cn.com.fennovel.app.user;

import android.os.Bundle;
import android.widget.ImageView;

import cn.com.fennovel.app.R;
import cn.com.fennovel.app.core.BaseActivity;

/**
 * Empty page of a wallet tile that holds no ticket. This one is Yangchebao's; the other tiles'
 * pages override the title and the icon.
 */
public class NoTicketActivity extends BaseActivity {

    private ImageView mNoTicketIconImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setUpContentView() {
        setContentView(R.layout.activity_no_ticket, getTitleResId());
    }

    @Override
    protected void setUpView() {
        mNoTicketIconImg = (ImageView) findViewById(R.id.mNoTicketIconImg);
    }

    @Override
    protected void setUpData() {
        mNoTicketIconImg.setImageResource(getIconResId());
    }

    protected int getTitleResId() {
        return R.string.walletYangCheBao;
    }

    protected int getIconResId() {
        return R.mipmap.ico_yangchebao;
    }
}
