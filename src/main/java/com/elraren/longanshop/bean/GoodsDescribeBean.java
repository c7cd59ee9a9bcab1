package com.elraren.longanshop.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Description images of one goods item (goods/describe).
 */
public class GoodsDescribeBean {

    private List<String> list = new ArrayList<>();

    public List<String> getList() {
        return list;
    }
}
