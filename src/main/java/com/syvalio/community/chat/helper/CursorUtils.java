/*
 * Reads the String value of a named column from the Cursor's current row by resolving the column's
 * index first.
 */
package com.syvalio.community.chat.helper;

import android.database.Cursor;

/**
 * 数据库相关操作工具类
 */
public class CursorUtils {

    /**
     * 从Cursor对象中获取指定列的String值
     * @param cursor 指定查询Cursor
     * @param columnName 列名
     * @return Cursor的指定列对应的变量
     */
    public static String getCursorString(Cursor cursor, String columnName) {
        return cursor.getString(cursor.getColumnIndex(columnName));
    }

}
