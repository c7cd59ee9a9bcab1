package com.elraren.longanshop.entity;

/**
 * One row of the search history table.
 */
public class HistoryEntity {
    private String search_history;

    public String getSearch_history() {
        return search_history;
    }

    public void setSearch_history(String search_history) {
        this.search_history = search_history;
    }
}
