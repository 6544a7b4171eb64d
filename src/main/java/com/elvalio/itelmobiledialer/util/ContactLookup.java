/*
 * Both public methods go through one query of the PhoneLookup filter URI that asks for a single
 * column. The photo path first resolves the contact id that way, then opens the photo stream of
 * that contact's URI.
 */
package com.elvalio.itelmobiledialer.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.PhoneLookup;

import java.io.InputStream;

/**
 * Finds the contact that has a phone number in the phone's contacts.
 */
public class ContactLookup {
    /**
     * The contact's display name, or null when no contact has the number.
     */
    public static String getContactName(Context context, String number) {
        return lookup(context, number, PhoneLookup.DISPLAY_NAME);
    }

    /**
     * The contact's photo, or null when no contact has the number or the contact has no photo.
     */
    public static Bitmap getContactPhoto(Context context, String number) {
        // The id comes back as a string from the same single-column query and is parsed to build
        // the contact URI.
        String id = lookup(context, number, PhoneLookup._ID);
        if (id == null) {
            return null;
        }
        InputStream photo = Contacts.openContactPhotoInputStream(context.getContentResolver(),
                ContentUris.withAppendedId(Contacts.CONTENT_URI, Long.parseLong(id)));
        // decodeStream returns null for data it cannot decode, so callers get null in that case
        // too.
        return photo == null ? null : BitmapFactory.decodeStream(photo);
    }

    private static String lookup(Context context, String number, String column) {
        // Null and empty numbers never reach the provider.
        if (number == null || number.length() == 0) {
            return null;
        }
        Cursor cursor = context.getContentResolver().query(
                Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number)),
                new String[]{column}, null, null, null);
        // ContentResolver.query may return null, for example when no provider answers for the
        // authority.
        if (cursor == null) {
            return null;
        }
        try {
            // Only the first row is read, so when several contacts share a number the provider's
            // order decides which one is returned.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            // Closed in finally so the cursor is released even if getString throws.
            cursor.close();
        }
    }
}
