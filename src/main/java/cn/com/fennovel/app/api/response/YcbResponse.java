/*
 * Typed reply whose data payload is an ArrayList of the CardsEntity type nested in Dkq.
 */
package cn.com.fennovel.app.api.response;

import cn.com.fennovel.app.model.Dkq;

import java.util.ArrayList;

public class YcbResponse extends AbstractResponse<ArrayList<Dkq.CardsEntity>> {
    public YcbResponse(ArrayList<Dkq.CardsEntity> cards) {
        super(cards);
    }
}
