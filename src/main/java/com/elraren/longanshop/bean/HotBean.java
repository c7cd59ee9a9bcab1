/*
 * Carries the hot search keywords as one list of strings, empty until filled.
 */
package com.elraren.longanshop.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Hot search keywords (goods/hotSearch).
 */
public class HotBean {

    private List<String> list = new ArrayList<>();

    public List<String> getList() {
        return list;
    }
}
