/*
 * Declares fragment hooks for binding views from an inflated layout, initializing data from saved
 * state, and releasing data.
 */
package cn.com.fennovel.app.listener;

import android.os.Bundle;
import android.view.View;

public interface BaseFragmentInterface {

    /**
     * 装载布局之后执行控件的findviewbyid的初始化
     */
    public void initView(View view);

    /**
     * 控件基本参数的初始化，比如tv等，字体大小，textview，按钮等等
     */
    public void initData(Bundle savedInstanceState);

    /**
     * 释放所有数据
     */
    public void release();
}
