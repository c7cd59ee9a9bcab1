/*
 * Holds the server's operator check for the current user: a flag for each profile step, an apply
 * flag, the user's current order and fan counts, and the targets in ConditionBean. condition
 * starts as an empty ConditionBean, so getCondition returns zeros rather than null when the
 * response lacks that key.
 */
package com.elraren.longanshop.bean;

/**
 * Operator requirements of the current user (operator/check) and the targets to reach.
 */
public class GrowthBean {

    private boolean is_avatar;
    private boolean is_name;
    private boolean is_ali;
    private boolean is_login;
    private boolean apply;
    private int validOrder;
    private int fans;
    private int twoLvFans;
    private ConditionBean condition = new ConditionBean();

    public boolean isIs_avatar() {
        return is_avatar;
    }

    public boolean isIs_name() {
        return is_name;
    }

    public boolean isIs_ali() {
        return is_ali;
    }

    public boolean isIs_login() {
        return is_login;
    }

    public boolean isApply() {
        return apply;
    }

    public int getValidOrder() {
        return validOrder;
    }

    public int getFans() {
        return fans;
    }

    public int getTwoLvFans() {
        return twoLvFans;
    }

    public ConditionBean getCondition() {
        return condition;
    }

    /**
     * Three int targets, each read as 0 when the server omits it.
     */
    public static class ConditionBean {
        private int order_num;
        private int a_fans_num;
        private int b_fans_num;

        public int getOrder_num() {
            return order_num;
        }

        public int getA_fans_num() {
            return a_fans_num;
        }

        public int getB_fans_num() {
            return b_fans_num;
        }
    }
}
