/*
 * A singleton that holds the login token and the current User. Both are read from
 * SharedPreferences once, when init runs, and then served from memory. Save methods update memory
 * first and then write with apply, which does not wait for disk. clear wipes both keys and sets
 * the status to offline through AppStatusTracker, so AppStatusTracker.init must already have run.
 * init must run before getInstance, which returns null until then.
 */
package cn.com.fennovel.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

import cn.com.fennovel.app.constant.ConstantValues;
import cn.com.fennovel.app.core.AppStatusTracker;
import cn.com.fennovel.app.model.User;

import com.google.gson.Gson;

/**
 * 登录状态缓存：token 和当前用户存在 SharedPreferences 里，内存中再留一份。
 * User 用 Gson 存成 JSON，因为它的 MoreInfo 不是 Serializable。
 */
public class PubCache {

    private static PubCache instance;

    private SharedPreferences preferences;
    private Gson gson = new Gson();
    private String token;
    private User user;

    private PubCache(Context context) {
        preferences = context.getSharedPreferences(ConstantValues.SP_NAME, Context.MODE_PRIVATE);
        // A missing key gives null; WelcomeActivity treats a blank token, checked with
        // Utils.isBlank, as logged out.
        token = preferences.getString(ConstantValues.KEY_TOKEN, null);
        String json = preferences.getString(ConstantValues.KEY_USER, null);
        if (json != null) {
            user = gson.fromJson(json, User.class);
        }
    }

    public static void init(Context context) {
        // Keeping only the application context means the cache never holds on to the Activity it
        // was given.
        instance = new PubCache(context.getApplicationContext());
    }

    public static PubCache getInstance() {
        return instance;
    }

    public String getToken() {
        return token;
    }

    public void saveToken(String token) {
        this.token = token;
        preferences.edit().putString(ConstantValues.KEY_TOKEN, token).apply();
    }

    public User getUser() {
        return user;
    }

    public void saveUser(User user) {
        this.user = user;
        preferences.edit().putString(ConstantValues.KEY_USER, gson.toJson(user)).apply();
    }

    public String getPushToken() {
        // The push token is not cached in memory: it is read from preferences on each call, and
        // clear leaves it in place.
        return preferences.getString(ConstantValues.KEY_PUSH_TOKEN, null);
    }

    /**
     * 退出登录或被踢下线时调用。状态回到离线，否则 LoginActivity 仍读到 STATUS_KICKOFF 会再次被踢回首页。
     */
    public void clear() {
        token = null;
        user = null;
        // Both keys are removed in one edit, so they are applied together.
        preferences.edit().remove(ConstantValues.KEY_TOKEN).remove(ConstantValues.KEY_USER).apply();
        AppStatusTracker.getInstance().setAppStatus(ConstantValues.STATUS_OFFLINE);
    }
}
