/*
 * Stores search keywords in the history table. insert adds a row even when the same keyword is
 * already stored. findByKeyword and deleteByKeyword match the exact text.
 */
package com.elraren.longanshop.database;

import android.content.Context;
import android.database.Cursor;

import com.elraren.longanshop.entity.HistoryEntity;

import java.util.ArrayList;
import java.util.List;

public class HistoryDao extends DatabaseHolder {

    public HistoryDao(Context context) {
        super(context);
    }

    public void insert(String searchHistory) {
        getDbHelper().getWritableDatabase().execSQL("insert into history(search_history) values (?)", new Object[]{searchHistory});
    }

    public List<HistoryEntity> findAll() {
        List<HistoryEntity> list = new ArrayList<>();
        // Newest keywords come first, because ids grow with each insert.
        Cursor cursor = getDbHelper().getReadableDatabase().rawQuery("select * from history Order By id desc", new String[]{});
        while (cursor.moveToNext()) {
            list.add(cursorToEntity(cursor));
        }
        cursor.close();
        return list;

    }

    public void deleteAll() {
        getDbHelper().getWritableDatabase().execSQL("delete from history");
    }

    public void deleteByKeyword(String searchHistory) {
        getDbHelper().getWritableDatabase().execSQL("delete from history where search_history = ?", new String[]{searchHistory});
    }

    public HistoryEntity findByKeyword(String searchHistory) {
        HistoryEntity historyEntity = null;
        // Returns null when the keyword is not stored.
        Cursor cursor = getDbHelper().getReadableDatabase().rawQuery("select * from history where search_history = ?", new String[]{searchHistory});
        if (cursor.moveToFirst()) {
            historyEntity = cursorToEntity(cursor);
        }
        cursor.close();
        return historyEntity;
    }

    /**
     * Only the keyword is copied; the row id is dropped.
     */
    private HistoryEntity cursorToEntity(Cursor cursor) {
        HistoryEntity entity = new HistoryEntity();
        entity.setSearch_history(cursor.getString(cursor.getColumnIndex("search_history")));
        return entity;
    }

}
