/*
 * Replaces the contacts authority with one provider that answers only queries; every write returns
 * null or 0. Its static fields are set before the provider is set up and are read on each query.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.PhoneLookup;

/**
 * The phone's contacts for the tests and the start: one contact, id 1, with a number, a name and
 * an optional photo.
 */
public class FakeContacts extends ContentProvider {
    static String number;
    static String name;
    static byte[] photo;

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        MatrixCursor cursor = new MatrixCursor(projection);
        // Photo requests are recognized by their path ending in /photo, and then the photo is
        // returned whatever number was asked.
        boolean photoAsked = uri.getPath().endsWith("/photo");
        // For lookups the last segment is the encoded number, so 5551234 matches and 999 yields an
        // empty cursor.
        if (photoAsked ? photo != null : uri.getLastPathSegment().equals(number)) {
            String column = projection[0];
            // One row in the requested column: id 1, the name, or the photo bytes, which any other
            // column also receives.
            cursor.addRow(new Object[]{column.equals(PhoneLookup._ID) ? 1 : column.equals(PhoneLookup.DISPLAY_NAME) ? name : photo});
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
