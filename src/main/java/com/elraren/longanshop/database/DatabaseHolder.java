/*
 * Gives each DAO subclass its own ShopDatabaseHelper, created from the given context in the
 * constructor.
 */
package com.elraren.longanshop.database;

import android.content.Context;

class DatabaseHolder {

    private ShopDatabaseHelper helper;

    DatabaseHolder(Context context) {
        helper = new ShopDatabaseHelper(context);
    }

    ShopDatabaseHelper getDbHelper() {
        return helper;
    }

}
