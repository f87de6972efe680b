/*
 * Typed reply whose data payload is parsed as a single Rewards object.
 */
package cn.com.fennovel.app.api.response;

import cn.com.fennovel.app.model.trip.Rewards;

public class RewardResponse extends AbstractResponse<Rewards> {

    public RewardResponse(Rewards rewards) {
        super(rewards);
    }
}
