/*
 * Opens the Banner database on construction and offers two calls. insert stores one timestamp, but
 * only while the table is empty. selectALL reads back every stored date string.
 */
package fensazo.wxxh.duokai.utils.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DBManager {
    SQLiteDatabase sqLiteDatabase;
    DBHelper dbHelper;
    Context mContext;

    public DBManager(Context context) {
        mContext = context;
        dbHelper = new DBHelper(mContext);
        sqLiteDatabase = dbHelper.getWritableDatabase();
    }

    public boolean insert() {
        boolean res = true;
        // Only a call on an empty table writes; later calls insert nothing and still return true.
        if (selectALL().size() <= 0) {
            try {
                sqLiteDatabase.beginTransaction();
                String sql = "insert into %s values(null,?)";
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Calendar calendar=Calendar.getInstance();
                // Stores the time one day ahead: called at 10:00, it records 10:00 the next day.
                calendar.add(Calendar.DATE,1);
                Date date =calendar.getTime();
                String times = sdf.format(date);
                Log.e("zz", times);
                sqLiteDatabase.execSQL(String.format(sql, DBHelper.table_name), new String[]{times});
                sqLiteDatabase.setTransactionSuccessful();
            } catch (Exception e) {
                res = false;
            } finally {
                // If setTransactionSuccessful has not run, ending the transaction rolls the insert
                // back.
                sqLiteDatabase.endTransaction();
            }
        }
        return res;
    }

    public List<String> selectALL() {
        List<String> list = new ArrayList<>();
        // Returns an empty list when the table has no rows.
        Cursor cursor = sqLiteDatabase.query(DBHelper.table_name, null, null, null, null, null, null);
        while (cursor.moveToNext()) {
            list.add(cursor.getString(cursor.getColumnIndex("date")));
        }
        cursor.close();
        return list;
    }
}
