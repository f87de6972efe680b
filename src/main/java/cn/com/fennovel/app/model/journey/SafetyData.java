/*
 * One driving-behaviour event: a position, a long timestamp, a G reading and a type string whose
 * known values are listed below; no other type values are handled in this class.
 */
package cn.com.fennovel.app.model.journey;

/**
 * 【对应返回旅程详情中safetyDatas属性中一个item】
 * 
 * 
 */
public class SafetyData {

    // 纬度
    public double lat;
    // 经度
    public double lon;
    // 时间戳
    public long ts;
    // G值
    public double g;
    // 行为类型
    // (注:如果type值是”hardAccel”,表示急加速行为；如果type值是”hardBrake”,表示急刹车行为；如果type值是”sharpCurve”,表示急转弯行为)
    public String type;

    @Override
    public String toString() {
        return "SafetyData2 [lat=" + lat + ", lon=" + lon + ", ts=" + ts + ", g=" + g + ", type=" + type + "]";
    }

}
