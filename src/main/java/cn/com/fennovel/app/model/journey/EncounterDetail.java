/*
 * Data holder for one encounter entry: who was met (user id, nickname, avatar link and its hash),
 * when, and whether it was liked, with the time kept as an unparsed string.
 */
package cn.com.fennovel.app.model.journey;

/**
 * 【对应遇见详情】
 * 
 */
public class EncounterDetail {

    // 头像地址
    public String avatar_url;
    // 头像MD5
    public String avatarhash;
    // 昵称
    public String nickname;
    // 用户id
    public String uid;
    // 遭遇时间
    public String meet_time;
    // 是否点赞
    public boolean has_praised;

    @Override
    public String toString() {
        return "Encounter_detail [avatar_url=" + avatar_url + ", avatarhash=" + avatarhash + ", nickname=" + nickname
                + ", uid=" + uid + ", meet_time=" + meet_time + ", has_praised=" + has_praised + "]";
    }

}
