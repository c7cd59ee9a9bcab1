/*
 * Reads and writes the footprint table through the inherited helper. insert binds eleven entity
 * fields as SQL parameters, the finders map rows back to FootprintEntity, and the deletes remove
 * rows by num_iid or all rows. Each call fetches the database from the helper, and cursors are
 * closed before returning. Nothing here stops two rows from sharing a num_iid.
 */
package com.elraren.longanshop.database;

import android.content.Context;
import android.database.Cursor;

import com.elraren.longanshop.entity.FootprintEntity;

import java.util.ArrayList;
import java.util.List;

public class FootprintDao extends DatabaseHolder {

    public FootprintDao(Context context) {
        super(context);
    }

    public void insert(FootprintEntity footprintEntity) {
        // id is left out so the table's autoincrement assigns it. Values are bound in the order of
        // the column list, so the two must change together.
        getDbHelper().getWritableDatabase().execSQL(
                "insert into footprint(num_iid, user_type, title, pict_url, coupon_price, price,volume, coupon_amount, estimate_commission, checked, selected)" +
                        " values (?,?,?,?,?,?,?,?,?,?,?)",
                new Object[]{
                        footprintEntity.getNum_iid(), footprintEntity.getUser_type(), footprintEntity.getTitle(),
                        footprintEntity.getPict_url(), footprintEntity.getCoupon_price(), footprintEntity.getPrice(),
                        footprintEntity.getVolume(), footprintEntity.getCoupon_amount(), footprintEntity.getEstimate_commission(),
                        footprintEntity.getChecked(), footprintEntity.getSelected()
                });
    }

    /**
     * Returns null when no row matches. With duplicate num_iid rows, only the first row the query
     * returns is mapped.
     */
    public FootprintEntity findByNumIid(String numIid) {
        FootprintEntity footprintEntity = null;
        Cursor cursor = getDbHelper().getReadableDatabase().rawQuery("select * from footprint where num_iid = ?", new String[]{numIid});
        if (cursor.moveToFirst()) {
            footprintEntity = cursorToEntity(cursor);
        }
        cursor.close();
        return footprintEntity;
    }

    public List<FootprintEntity> findAll() {
        List<FootprintEntity> list = new ArrayList<>();
        // Sorting by the autoincrement id descending lists the newest rows first; an empty table
        // gives an empty list.
        Cursor cursor = getDbHelper().getReadableDatabase().rawQuery("select * from footprint Order By id desc", new String[]{});
        while (cursor.moveToNext()) {
            list.add(cursorToEntity(cursor));
        }
        cursor.close();
        return list;
    }

    public void deleteByNumIid(String numIid) {
        // Removes every row with this num_iid, not just one.
        getDbHelper().getWritableDatabase().execSQL("delete from footprint where num_iid = ?", new String[]{numIid});
    }

    public void deleteAll() {
        getDbHelper().getWritableDatabase().execSQL("delete from footprint");
    }

    /**
     * Columns are looked up by name, so the column order of select * does not matter. The id
     * column is not copied, and a NULL integer column is read as 0.
     */
    private FootprintEntity cursorToEntity(Cursor cursor) {
        FootprintEntity entity = new FootprintEntity();
        entity.setNum_iid(cursor.getString(cursor.getColumnIndex("num_iid")));
        entity.setUser_type(cursor.getInt(cursor.getColumnIndex("user_type")));
        entity.setTitle(cursor.getString(cursor.getColumnIndex("title")));
        entity.setPict_url(cursor.getString(cursor.getColumnIndex("pict_url")));
        entity.setCoupon_price(cursor.getString(cursor.getColumnIndex("coupon_price")));
        entity.setPrice(cursor.getString(cursor.getColumnIndex("price")));
        entity.setVolume(cursor.getInt(cursor.getColumnIndex("volume")));
        entity.setCoupon_amount(cursor.getInt(cursor.getColumnIndex("coupon_amount")));
        entity.setEstimate_commission(cursor.getString(cursor.getColumnIndex("estimate_commission")));
        entity.setChecked(cursor.getInt(cursor.getColumnIndex("checked")));
        entity.setSelected(cursor.getInt(cursor.getColumnIndex("selected")));
        return entity;
    }

}
