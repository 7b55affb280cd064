package com.melrinor.clean.ggcl.internal.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.melrinor.clean.ggcl.internal.oter.StringDecryptor;
import com.brisarel.cherish.almighty.clean.main.App;

import java.util.ArrayList;

public class DBManager extends SQLiteOpenHelper {

    private static final String TAG = DBManager.class.getSimpleName();
    private static final String DB_NAME = StringDecryptor.decrypt("");
    private static final int DB_VERSION = 4;
    private static final DBManager instance = new DBManager();

    public static DBManager getInstance() {
        Log.e(StringDecryptor.decrypt(""), "" + DB_NAME);
        return instance;
    }


    static class Columns {
        private static final String TABLE_NAME = StringDecryptor.decrypt("");
        private static final String KEY_COLUMN = StringDecryptor.decrypt("");
        private static final String TAG_COLUMN = StringDecryptor.decrypt("");
        private static final String POSITION_COLUMN = StringDecryptor.decrypt("");
        private static final String STYLE_COLUMN = StringDecryptor.decrypt("");
        private static final String PARTNER_COLUMN = StringDecryptor.decrypt("");
        private static final String PRIORITY_COLUMN = StringDecryptor.decrypt("");
    }

    public DBManager() {
        this(App.context);
        Log.e(StringDecryptor.decrypt(""), "" + DB_NAME);
    }

    public DBManager(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        Log.e(StringDecryptor.decrypt(""), "" + DB_NAME);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        try {
            String createString = StringDecryptor.decrypt("") + Columns.TABLE_NAME
                    + StringDecryptor.decrypt("") + Columns.KEY_COLUMN
                    + StringDecryptor.decrypt("") + Columns.TAG_COLUMN
                    + StringDecryptor.decrypt("") + Columns.POSITION_COLUMN
                    + StringDecryptor.decrypt("") + Columns.STYLE_COLUMN
                    + StringDecryptor.decrypt("") + Columns.PARTNER_COLUMN
                    + StringDecryptor.decrypt("") + Columns.PRIORITY_COLUMN
                    + StringDecryptor.decrypt("");
            db.execSQL(createString);
            Log.e(StringDecryptor.decrypt(""), "" + DB_NAME);
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public synchronized void insert(GgclBean tabGgcl){

        if (tabGgcl == null) {
            Log.e(StringDecryptor.decrypt(""), "" + DB_NAME);
        } else {
            try {
                SQLiteDatabase db = getWritableDatabase();
                ContentValues initialValues = new ContentValues();
                initialValues.put(Columns.KEY_COLUMN, tabGgcl.key);
                initialValues.put(Columns.TAG_COLUMN, tabGgcl.tag);
                initialValues.put(Columns.POSITION_COLUMN, tabGgcl.position);
                initialValues.put(Columns.STYLE_COLUMN, tabGgcl.style);
                initialValues.put(Columns.PARTNER_COLUMN, tabGgcl.partner);
                Log.e(StringDecryptor.decrypt(""), "" + DB_NAME);
                initialValues.put(Columns.PRIORITY_COLUMN, tabGgcl.priority);
                long result = db.insert(Columns.TABLE_NAME, null, initialValues);
                if (result != -1) {
                }
                db.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public synchronized String getTag(int position, int style, int partner){
        SQLiteDatabase db = null;
        String tag = "";
        Log.e(StringDecryptor.decrypt(""), "" + DB_NAME);
        try {
            String sql  = StringDecryptor.decrypt("") + Columns.TAG_COLUMN
                    + StringDecryptor.decrypt("") + Columns.TABLE_NAME
                    + StringDecryptor.decrypt("") + Columns.POSITION_COLUMN
                    + StringDecryptor.decrypt("") + position
                    + StringDecryptor.decrypt("") + Columns.STYLE_COLUMN
                    + StringDecryptor.decrypt("") + style
                    + StringDecryptor.decrypt("") + Columns.PARTNER_COLUMN
                    + StringDecryptor.decrypt("") + partner
                    + StringDecryptor.decrypt("");
            db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(sql,null);
            if (null != cursor && cursor.getColumnCount() > 0) {
                if (cursor.moveToFirst()) {
                    tag = cursor.getString(cursor.getColumnIndex(Columns.TAG_COLUMN));
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        }catch (SQLException e){
        }
        if (db != null) {
            db.close();
        }
        return tag;
    }

    public synchronized ArrayList<GgclBean> getGgclListByPriority(int pos){
        SQLiteDatabase db = null;
        ArrayList<GgclBean> tabGgclList = new ArrayList<>();

        try {
            String sql  = StringDecryptor.decrypt("") + Columns.TABLE_NAME
                    + StringDecryptor.decrypt("") + Columns.POSITION_COLUMN
                    + StringDecryptor.decrypt("") + pos
                    + StringDecryptor.decrypt("") + Columns.PRIORITY_COLUMN
                    + StringDecryptor.decrypt("");
            db = this.getReadableDatabase();
            Cursor cursor = db.rawQuery(sql,null);
            if (null != cursor && cursor.getColumnCount() > 0) {
                while (cursor.moveToNext()) {
                    TabGgcl tabGgcl = new TabGgcl();
                    String key = cursor.getString(cursor.getColumnIndex(Columns.KEY_COLUMN));
                    String tag = cursor.getString(cursor.getColumnIndex(Columns.TAG_COLUMN));
                    int position = cursor.getInt(cursor.getColumnIndex(Columns.POSITION_COLUMN));
                    Log.e(StringDecryptor.decrypt(""), "" + DB_NAME);
                    int style = cursor.getInt(cursor.getColumnIndex(Columns.STYLE_COLUMN));
                    int partner = cursor.getInt(cursor.getColumnIndex(Columns.PARTNER_COLUMN));
                    int priority = cursor.getInt(cursor.getColumnIndex(Columns.PRIORITY_COLUMN));
                    tabGgcl.key = key;
                    tabGgcl.tag = tag;
                    tabGgcl.position = position;
                    tabGgcl.style = style;
                    tabGgcl.partner = partner;
                    tabGgcl.priority = priority;
                    tabGgclList.add(new GgclBean(tabGgcl));
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        }catch (SQLException e){
            Log.e(TAG,StringDecryptor.decrypt("") + e.toString());
        }
        if (db != null) {
            db.close();
        }

        Log.d(TAG,tabGgclList.toString());
        return tabGgclList;
    }

    public synchronized void delTabGgcl(){
        try {
            SQLiteDatabase db = getWritableDatabase();
            long result = db.delete(Columns.TABLE_NAME, null, null);
            if (result != -1) {
            }
            db.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
