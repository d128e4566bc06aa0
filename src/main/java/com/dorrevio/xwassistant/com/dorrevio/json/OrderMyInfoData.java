/*
 * Pairs an int orderStatus with the list of OrderMyResultData rows under result; the status reads
 * 0 and the list null until they are set.
 */
package com.dorrevio.xwassistant.com.dorrevio.json;

import java.io.Serializable;
import java.util.List;

public class OrderMyInfoData implements Serializable{
    private int orderStatus;
    private List<OrderMyResultData> result;

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public List<OrderMyResultData> getResult() {
        return result;
    }

    public void setResult(List<OrderMyResultData> result) {
        this.result = result;
    }
}
