/*
 * SQLite helper at schema version 1 with one table, city, which CityManager rewrites and queries.
 * Android runs onCreate the first time a database with this name is opened.
 */
package main.smart.common.http;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据库(AppData)：城市列表。
 */
public class DataBase extends SQLiteOpenHelper {
    public DataBase(Context context, String name) {
        super(context, name, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Because cityCode is the INTEGER PRIMARY KEY, a second row with the same code is
        // rejected.
        db.execSQL("CREATE TABLE city (cityCode INTEGER PRIMARY KEY, cityName TEXT, ip TEXT, goServerPort TEXT,"
                + " url TEXT, centerX TEXT, centerY TEXT, cityHelp TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade drops the cached cities and does not migrate them; the table is refilled the
        // next time CityManager.handledata saves the list.
        db.execSQL("DROP TABLE IF EXISTS city");
        onCreate(db);
    }
}
