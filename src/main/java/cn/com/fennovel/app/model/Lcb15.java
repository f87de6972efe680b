/*
 * A read-only model that adds a validity end, an event id, a commercial field and three reward
 * fields to what Lcb10 carries. All are Strings with getters and no setters, so they are filled
 * only by reflection, such as a Gson parse. Amounts stay unformatted text.
 */
package cn.com.fennovel.app.model;

/**
 * 里程保15详情：承保项目和价格沿用 Lcb10，另有有效期止、事故标记和奖励金额。
 */
public class Lcb15 extends Lcb10 {

    private String valid_until;
    private String event_id;
    private String commercial;
    private String drive_reward_min;
    private String drive_reward_max;
    private String stop_reward;
    private String annually_reward;

    public String getValid_until() {
        return valid_until;
    }

    public String getEvent_id() {
        return event_id;
    }

    public String getCommercial() {
        return commercial;
    }

    public String getDrive_reward_min() {
        return drive_reward_min;
    }

    public String getDrive_reward_max() {
        return drive_reward_max;
    }

    public String getStop_reward() {
        return stop_reward;
    }

    public String getAnnually_reward() {
        return annually_reward;
    }
}
