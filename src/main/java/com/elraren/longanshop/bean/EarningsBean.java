/*
 * Holds the earnings summary. Commission amounts are kept as the server's text, so they are shown
 * as sent with no rounding. The two payment counts are ints. A field missing from the response
 * stays null if it is a string and 0 if it is a count. Each field is read only through its getter.
 */
package com.elraren.longanshop.bean;

/**
 * Earnings summary (getIncome): amounts as text, payment counts as numbers.
 */
public class EarningsBean {

    /**
     * These are strings rather than numbers, so a caller must parse them before doing any
     * arithmetic.
     */
    private String total_commission;
    private String commission;
    private String last_settlement_commission;
    private String this_estimated_commission;
    private String last_estimated_commission;
    private String today_commission;
    private String other_today;
    private String yesterday_estimated_commission;
    private String other_yesterday;
    /**
     * The only numeric fields besides the one below; an absent value reads as 0 and cannot be told
     * apart from a real zero.
     */
    private int this_payed_count;
    private int yesterday_payed_count;

    public String getTotal_commission() {
        return total_commission;
    }

    public String getCommission() {
        return commission;
    }

    public String getLast_settlement_commission() {
        return last_settlement_commission;
    }

    public String getThis_estimated_commission() {
        return this_estimated_commission;
    }

    public String getLast_estimated_commission() {
        return last_estimated_commission;
    }

    public String getToday_commission() {
        return today_commission;
    }

    public String getOther_today() {
        return other_today;
    }

    public String getYesterday_estimated_commission() {
        return yesterday_estimated_commission;
    }

    public String getOther_yesterday() {
        return other_yesterday;
    }

    public int getThis_payed_count() {
        return this_payed_count;
    }

    public int getYesterday_payed_count() {
        return yesterday_payed_count;
    }
}
