/*
 * Tracks the state of a week selector: the current week index, its label and bounds, and whether
 * the previous and next controls are enabled.
 */
package cn.com.fennovel.app.model;

/**
 * 周切换时，对页面状态模型对应
 * 
 *
 */
public class WeekSwitcher {
	public int index = 0;                //当前所在week的index
	public String dateContent;            //实际是根据index动态生成的
	public String startTime;                //当前周开始时间
	public String endTime;                //当前周结束时间
	/**
	 * Starts at index 0 with previous enabled and next disabled.
	 */
	public boolean previousEnable = true;        //左边是否可以点击
	public boolean nextEnable = false;                //右边是否可以点击
}
