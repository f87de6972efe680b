/*
 * Record for one trip: timing, start and end locations with accuracy and names, a parked location,
 * fuel figures, hard acceleration and braking counts, and a score with its ScoreDetail breakdown,
 * plus lists of PathDetail, SafetyData and SpeedingData entries. The nested object and the three
 * lists start as null on a new instance, so code must null-check them before use. PathDetail is a
 * non-static inner class, so each instance needs an enclosing Trip.
 */
package cn.com.fennovel.app.model.journey;

import java.util.ArrayList;

/**
 * 【对应返回旅程概述中items属性中一个item】
 * 
 * 
 */
public class Trip {

    // 历史升百公里油费
    public double averageLPKM;
    // 平均百公里油耗
    public double avglpkmFromEPA;
    // 距离
    public double distance;
    // 时间戳---结束
    public long endEpochTime;
    // (注：若经纬度缺失时，经纬度的范围可能是：纬度的范围为-90到90之间；经度的范围为-180到180之间)
    // 结束经度
    public double endLocationLon;
    // 结束纬度
    public double endLocationLat;
    // 结束位置误差
    public double endLocationAccuracy;
    // 时间戳---结束开始
    public long endLocationEndTime;
    // 结束位置名称
    public String endLocationName;
    // 结束位置别名
    public String endLocationNickName;
    // 油费（单位待确定）
    public double fuelCost;
    // 耗油（单位待确定）
    public double fuelVolume;
    // 急加速次数
    public int hardAccels2;
    // 急刹车次数
    public int hardBrakes2;
    /**
     * Trip identifier string; toString prints it first.
     */
    public String id;
    /**
     * Parked position, stored apart from the end location fields; both values are 0.0 until set,
     * which is itself a valid coordinate.
     */
    public double parkedLocationLat;
    public double parkedLocationLon;
    /**
     * Kept as one unparsed string, separate from the polyline strings held in pathDetails.
     */
    public String path;
    // 行程评分
    public int score;
    // 得分明细---scoreDetail
    public ScoreDetail scoreDetail;
    // 路径明细列表---pathDetails
    public ArrayList<PathDetail> pathDetails;
    // 驾驶行为列表---safetyDatas
    public ArrayList<SafetyData> safetyDatas;
    // 超速行为列表---speedingDatas
    public ArrayList<SpeedingData> speedingDatas;
    // 时间戳---开始
    public long startEpochTime;
    // 开始位置误差
    public double startLocationAccuracy;
    // 开始纬度
    public double startLocationLat;
    // 开始经度
    public double startLocationLon;
    // 开始位置名称
    public String startLocationName;
    // 开始位置别名
    public String startLocationNickName;
    // 时间戳---开始开始
    public long startLocationStartTime;
    /**
     * User and vehicle ids are kept as strings, alongside the vin below.
     */
    public String userId;
    public String vehicleId;
    // 车架号
    public String vin;

    /**
     * Prints every field, with the nested object and lists shown through their own toString
     * methods, so a trip with many entries gives a very long line; PathDetail has no toString of
     * its own and prints in the default class-name-and-hash form.
     */
    @Override
    public String toString() {
        return "Trip [id=" + id + ", averageLPKM=" + averageLPKM + ", avglpkmFromEPA=" + avglpkmFromEPA + ", distance="
                + distance + ", startEpochTime=" + startEpochTime + ", endEpochTime=" + endEpochTime
                + ", endLocationLon=" + endLocationLon + ", endLocationLat=" + endLocationLat + ", endLocationAccuracy="
                + endLocationAccuracy + ", startLocationStartTime=" + startLocationStartTime + ", endLocationEndTime="
                + endLocationEndTime + ", endLocationName=" + endLocationName + ", endLocationNickName="
                + endLocationNickName + ", fuelCost=" + fuelCost + ", fuelVolume=" + fuelVolume + ", hardAccels2="
                + hardAccels2 + ", hardBrakes2=" + hardBrakes2 + ", parkedLocationLat=" + parkedLocationLat
                + ", parkedLocationLon=" + parkedLocationLon + ", path=" + path + ", score=" + score + ", scoreDetail="
                + scoreDetail + ", pathDetails=" + pathDetails + ", safetyDatas=" + safetyDatas + ", speedingDatas="
                + speedingDatas + ", startLocationAccuracy=" + startLocationAccuracy + ", startLocationLat="
                + startLocationLat + ", startLocationLon=" + startLocationLon + ", startLocationName="
                + startLocationName + ", startLocationNickName=" + startLocationNickName + ", userId=" + userId
                + ", vehicleId=" + vehicleId + ", vin=" + vin + "]";
    }

    /**
     * 【对应返回旅程详情中pathDetails属性中一个item】
     * 
     *
     */
    public class PathDetail {

        // 以字符串形式出现的数据
        public String polyline;
        //超速，TRUE（超速）或 FALSE（没有超速）。
        public boolean speeding;

    }

}
