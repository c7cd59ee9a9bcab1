package com.elraren.longanshop.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of fans with the counts of super members (lv_two) and operators (lv_three).
 */
public class FansBean {

    private List<ResultBean> result = new ArrayList<>();
    private int lv_two;
    private int lv_three;

    public List<ResultBean> getResult() {
        return result;
    }

    public int getLv_two() {
        return lv_two;
    }

    public int getLv_three() {
        return lv_three;
    }

    /**
     * One fan; count is how many fans this fan recommended, membership_level "2" = 超级会员,
     * "3" = 运营商.
     */
    public static class ResultBean {
        private String id;
        private String name;
        private String phone;
        private String created_at;
        private String avatar;
        private int count;
        private String membership_level;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }

        public String getCreated_at() {
            return created_at;
        }

        public String getAvatar() {
            return avatar;
        }

        public int getCount() {
            return count;
        }

        public String getMembership_level() {
            return membership_level;
        }
    }
}
