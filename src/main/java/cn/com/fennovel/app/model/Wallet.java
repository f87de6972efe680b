/*
 * Data for one wallet tile, held in public fields. The constructor leaves balance null until a
 * caller sets it.
 */
package cn.com.fennovel.app.model;

/**
 * 钱包页的一格：图标、名称、余额和点击后打开的页面。
 */
public class Wallet {

    public int iconResId;
    public int labelResId;
    public String balance;
    public Class<?> activityClass;

    public Wallet(int iconResId, int labelResId, Class<?> activityClass) {
        this.iconResId = iconResId;
        this.labelResId = labelResId;
        this.activityClass = activityClass;
    }
}
