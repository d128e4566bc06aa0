/*
 * Bundles an order status, the list of OrderListResultData rows and three order counts, each with
 * a getter and setter. All counts are plain ints, so an absent value reads as 0 rather than null.
 */
package com.dorrevio.xwassistant.com.dorrevio.json;

import java.io.Serializable;
import java.util.List;

public class OrderListInfoData implements Serializable {
    private int orderStatus;
    private List<OrderListResultData> result;
    private int allOrderNumber;  //总订单数量
    private int BookOrderNumber;//预约订单数量
    private int consultionOrderNumber;//会诊订单数量

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public List<OrderListResultData> getResult() {
        return result;
    }

    public void setResult(List<OrderListResultData> result) {
        this.result = result;
    }

    public int getAllOrderNumber() {
        return allOrderNumber;
    }

    public void setAllOrderNumber(int allOrderNumber) {
        this.allOrderNumber = allOrderNumber;
    }

    public int getBookOrderNumber() {
        return BookOrderNumber;
    }

    /**
     * The parameter differs from the field only in the case of its first letter, so the assignment
     * reaches the field without this.
     */
    public void setBookOrderNumber(int bookOrderNumber) {
        BookOrderNumber = bookOrderNumber;
    }

    public int getConsultionOrderNumber() {
        return consultionOrderNumber;
    }

    public void setConsultionOrderNumber(int consultionOrderNumber) {
        this.consultionOrderNumber = consultionOrderNumber;
    }
}
