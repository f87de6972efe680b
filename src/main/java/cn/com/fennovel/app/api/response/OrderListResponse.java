/*
 * Typed reply whose data payload is parsed as an ArrayList of Order entries.
 */
package cn.com.fennovel.app.api.response;

import cn.com.fennovel.app.model.Order;

import java.util.ArrayList;

public class OrderListResponse extends AbstractResponse<ArrayList<Order>> {

    public OrderListResponse(ArrayList<Order> orders) {
        super(orders);
    }
}
