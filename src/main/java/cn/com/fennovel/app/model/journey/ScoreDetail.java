/*
 * Per-trip score breakdown, with each score field stored next to the raw count or duration it is
 * paired with, such as the hard brake count beside the hard brake score. Every field is an int, so
 * fractional scores or seconds cannot be held, and each starts at 0 on a new instance.
 */
package cn.com.fennovel.app.model.journey;

/**
 * 【对应返回旅程详情中scoreDetail属性】
 * 
 * 
 */
public class ScoreDetail {

    // 油耗评分
    public int fuelConsumptionScore;
    // 急刹车记录次数
    public int hardBreakCount;
    // 急刹车评分
    public int hardBreakScore;
    // 急加速记录次数
    public int hardAccelCount;
    // 急加速评分
    public int hardAccelScore;
    // 怠速评分
    public int idleScore;
    // 超速时间
    public int secondsOver120KMH;
    // 超速评分
    public int secondsOver120KMHScore;
    // 起步评分
    public int warmupScore;
    // 疲劳驾驶评分
    public int tiredDriveScore;

    @Override
    public String toString() {
        return "ScoreDetail [fuelConsumptionScore=" + fuelConsumptionScore + ", hardBreakCount=" + hardBreakCount
                + ", hardBreakScore=" + hardBreakScore + ", hardAccelCount=" + hardAccelCount + ", hardAccelScore="
                + hardAccelScore + ", idleScore=" + idleScore + ", secondsOver120KMH=" + secondsOver120KMH
                + ", secondsOver120KMHScore=" + secondsOver120KMHScore + ", warmupScore=" + warmupScore
                + ", tiredDriveScore=" + tiredDriveScore + "]";
    }

}
