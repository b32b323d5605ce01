/*
 * Maps a DownloadState column to and from an integer for the xUtils database layer: reads go
 * through getFieldValue, writes through fieldValue2DbValue, and getColumnDbType declares the
 * column INTEGER.
 */
package com.lorreno.x.ui.http;

import android.database.Cursor;

import org.xutils.db.converter.ColumnConverter;
import org.xutils.db.sqlite.ColumnDbType;

/**
 * Stores a DownloadState in the database as its integer code.
 */
public class DownloadStateConverter implements ColumnConverter<DownloadState> {

    @Override
    public DownloadState getFieldValue(Cursor cursor, int index) {
        // A NULL column comes back as null without calling valueOf.
        return cursor.isNull(index) ? null : DownloadState.valueOf(cursor.getInt(index));
    }

    @Override
    public Object fieldValue2DbValue(DownloadState fieldValue) {
        return fieldValue == null ? null : fieldValue.value();
    }

    @Override
    public ColumnDbType getColumnDbType() {
        return ColumnDbType.INTEGER;
    }
}
