package cn.com.fennovel.app.timewheel;

/**
 * WheelAdapter类为滚轮适配类
 */

public interface WheelAdapter {
    /**
     * Value limits, lengths and counts are separate queries, and an implementation must supply all
     * five.
     */
    String getItem(int index);//获得数据项

    int getItemsCount();//获取数据长度

    int getMaxValue();//获取最大值

    int getMaximumLength();//获取最大长度

    int getMinValue();//获取最小值

}
