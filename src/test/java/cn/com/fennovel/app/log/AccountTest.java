package cn.com.fennovel.app.log;

import android.app.Activity;
import android.view.ViewGroup;

import org.junit.Test;

import cn.com.fennovel.app.Harness;
import cn.com.fennovel.app.R;
import cn.com.fennovel.app.fragment.HomeFragment;
import cn.com.fennovel.app.home.HomeActivity;
import cn.com.fennovel.app.utils.PubCache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class AccountTest extends Harness {

    @Test
    public void logIn() throws Exception {
        HomeActivity home = logIn("13800000002", "secret2");
        assertEquals("Bearer ", PubCache.getInstance().getToken().substring(0, 7));
        assertEquals(4, ((ViewGroup) home.findViewById(R.id.tab_indicator)).getChildCount());
        waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.mHomeFrame) instanceof HomeFragment);
    }

    @Test
    public void registerThenLogIn() throws Exception {
        Activity login = startApp();
        click(login, R.id.bt_loginactivity_register);
        RegisterActivity register = follow(login, RegisterActivity.class);
        type(register, R.id.et_registeractivity_phone, "13800000001");
        click(register, R.id.bt_registeractivity_code);
        waitFor(() -> server.codes.size() == 1);
        String code = server.codes.values().iterator().next();
        waitForToast(code);
        type(register, R.id.et_registerctivity_code, code);
        type(register, R.id.et_registeractivity_password, "secret1");
        click(register, R.id.bt_registeractivity_sure);
        HomeActivity home = follow(register, HomeActivity.class);
        assertEquals("13800000001", PubCache.getInstance().getUser().getMobile());
        assertTrue(texts(home).toString(), texts(home).size() > 0);
    }
}
