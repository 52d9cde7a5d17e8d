/*
 * Maps the order-creation reply that RechargeFragment parses with fastjson: a success flag and a
 * list of orders. Each order carries its card number, order id, date, payment and status as
 * strings.
 */
package main.smart.chongzhi.bean;

import java.util.List;

/**
 * The top-up server's order reply: success and the orders.
 */
public class OrderBean {
    private boolean success;
    /**
     * May be null or empty; payOrder checks for both before reading the first order.
     */
    private List<DataBean> data;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One order; payOrder reads only the orderId of the first entry.
     */
    public static class DataBean {
        private String cardNo;
        private String orderId;
        private String orderDate;
        private String payment;
        private String status;

        public String getCardNo() {
            return cardNo;
        }

        public void setCardNo(String cardNo) {
            this.cardNo = cardNo;
        }

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getOrderDate() {
            return orderDate;
        }

        public void setOrderDate(String orderDate) {
            this.orderDate = orderDate;
        }

        public String getPayment() {
            return payment;
        }

        public void setPayment(String payment) {
            this.payment = payment;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}
