/*
 * JSON-style model of a list reply: an integer code and a list of review records. Each record
 * holds card number, card type, review date and state, all as strings. Getters and setters let a
 * JSON mapper fill every field.
 */
package com.sdhy;

import java.util.ArrayList;
import java.util.List;

/** Reply of the annual review server's /check/query: code 0 and the reviews. */
public class CheckListBean {
    private int code;
    /**
     * Starts empty, so getData returns an empty list rather than null until setData replaces it.
     */
    private List<DataBean> data = new ArrayList<>();

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /** One annual review of a card. */
    public static class DataBean {
        private String cardNo;
        private String cardType;
        private String checkDate;
        private String state;

        public String getCardNo() {
            return cardNo;
        }

        public void setCardNo(String cardNo) {
            this.cardNo = cardNo;
        }

        public String getCardType() {
            return cardType;
        }

        public void setCardType(String cardType) {
            this.cardType = cardType;
        }

        public String getCheckDate() {
            return checkDate;
        }

        public void setCheckDate(String checkDate) {
            this.checkDate = checkDate;
        }

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }
    }
}
