package com.elraren.longanshop.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Top-level goods category of the classification tab with its sub-categories; checked marks the
 * selected entry.
 */
public class GoodsCategoryBean {

    private String name;
    private List<GoodsCategoryChildBean> child_category = new ArrayList<>();
    private transient boolean checked;

    public String getName() {
        return name;
    }

    public List<GoodsCategoryChildBean> getChild_category() {
        return child_category;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
