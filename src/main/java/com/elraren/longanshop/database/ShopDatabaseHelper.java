/*
 * Opens shop.db at schema version 1 and, when the file is first created, builds the footprint and
 * history tables. Each table has an autoincrementing id, which the DAOs sort by to list the newest
 * rows first. onUpgrade does nothing.
 */
package com.elraren.longanshop.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ShopDatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "shop.db";

    /**
     * onCreate runs only when shop.db does not yet exist, so edits to the CREATE statements reach
     * only new databases; raising this number makes the helper call onUpgrade on existing ones.
     */
    private static final int VERSION = 1;


    ShopDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, VERSION);
    }

    /**创建数据库*/
    @Override
    public void onCreate(SQLiteDatabase db) {
        //浏览记录表
        createFootprintTable(db);
        //搜索框内容表
        createHistoryTable(db);
    }

    //创建footprint表
    private void createFootprintTable(SQLiteDatabase db) {
        // Column names must match those the DAO binds and reads by name; among the data columns
        // only num_iid is NOT NULL.
        String sql = "CREATE TABLE footprint ( id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, num_iid TEXT NOT NULL, user_type INTEGER, title TEXT," +
                " pict_url TEXT, coupon_price TEXT, price TEXT, volume INTEGER, coupon_amount INTEGER, estimate_commission TEXT, checked INTEGER," +
                " selected INTEGER)";
        db.execSQL(sql);
    }

    //创建history表
    private void createHistoryTable(SQLiteDatabase db) {
        // search_history is NOT NULL, so inserting a null keyword fails.
        String sql = "CREATE TABLE history ( id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, search_history TEXT NOT NULL)";
        db.execSQL(sql);
    }

    /**数据库更新*/
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
