/*
 * Carries one page of withdrawal records, with a title, a creation time and a money text per row.
 */
package com.elraren.longanshop.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of withdrawal records (withdrawal/withdrawalList).
 */
public class WithdrawalDetailBean {

    /**
     * Starts empty, so a new instance yields an empty page rather than null.
     */
    private List<ListBean> list = new ArrayList<>();

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String title;
        /**
         * Named created_at here, not create_time as in the commission records.
         */
        private String created_at;
        private String money;

        public String getTitle() {
            return title;
        }

        public String getCreated_at() {
            return created_at;
        }

        public String getMoney() {
            return money;
        }
    }
}
