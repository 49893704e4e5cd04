// Stand-in for the Amazon Appstore's "amzn_appstore" age-data content provider (see the README).
// It answers /getUserAgeData with one row of the user's age data. The row, a failure and a delay
// are settings that a run or a test changes.
package com.amazon.agedata;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

public class AgeDataProvider extends ContentProvider {
    public static final String AUTHORITY = "amzn_appstore";
    public static final String[] COLUMNS = {
            "responseStatus", "userStatus", "ageLower", "ageUpper", "mostRecentApprovalDate", "userId"
    };

    /** The user's row, in COLUMNS order; null gives an empty answer. */
    public static volatile Object[] row = {"SUCCESS", "VERIFIED", 18, null, "2026-01-01", "amzn1.account.standin"};
    public static volatile boolean fail = false;
    public static volatile long delayMillis = 0;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        if (delayMillis > 0) {
            try {
                Thread.sleep(delayMillis);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        if (fail || !"/getUserAgeData".equals(uri.getPath())) {
            throw new IllegalStateException("age data unavailable");
        }
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        Object[] current = row;
        if (current != null) cursor.addRow(current);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
