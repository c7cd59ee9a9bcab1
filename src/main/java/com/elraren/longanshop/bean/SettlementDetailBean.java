/*
 * Carries one page of commission records, each a title, a creation time and a money string.
 */
package com.elraren.longanshop.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of settled or after-sale commission records (commissionDetails).
 */
public class SettlementDetailBean {

    /**
     * Starts empty, so a new instance gives an empty page instead of null.
     */
    private List<ResultBean> result = new ArrayList<>();

    public List<ResultBean> getResult() {
        return result;
    }

    public static class ResultBean {
        private String title;
        private String create_time;
        private String money;

        public String getTitle() {
            return title;
        }

        public String getCreate_time() {
            return create_time;
        }

        public String getMoney() {
            return money;
        }
    }
}
