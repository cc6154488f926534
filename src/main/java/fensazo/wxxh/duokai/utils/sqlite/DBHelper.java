/*
 * Defines the SQLite database "Banner" at version 1, with one table holding an autoincrement id
 * and a required date text. onUpgrade does nothing, so raising the version leaves the schema as it
 * is.
 */
package fensazo.wxxh.duokai.utils.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
    static final String sql_name = "Banner";
    static final int version = 1;
    static public final String table_name = "banner";

    public DBHelper(Context context) {
        super(context, sql_name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        String sql = "create table if not exists banner ( id integer primary key autoincrement," +
                "date text not null)";
        sqLiteDatabase.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
    }
}
