/*
 * One speeding episode with coordinates and long timestamps for both its start and its end, plus a
 * speed value; its length is endTime minus startTime, in whatever unit the timestamps use.
 */
package cn.com.fennovel.app.model.journey;

/**
 * 【对应返回旅程详情中speedingDatas属性中一个item】
 * 
 * 
 */
public class SpeedingData {

    // 开始纬度
    public double startlat;
    // 开始经度
    public double startlon;
    // 结束纬度
    public double endlat;
    // 结束经度
    public double endlon;
    // 开始时间戳
    public long startTime;
    // 结束时间戳
    public long endTime;
    // 当前速度
    public double velocity;

    @Override
    public String toString() {
        return "SpeedingData [startlat=" + startlat + ", startlon=" + startlon + ", endlat=" + endlat + ", endlon="
                + endlon + ", startTime=" + startTime + ", endTime=" + endTime + ", velocity=" + velocity + "]";
    }

}
