/*
 * Two static phone helpers: formatting through libphonenumber, and a lookup in the device contacts
 * through ContactsContract.PhoneLookup.
 */
package com.devlomi.fireapp.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

public class ContactUtils {

    /** An international number in its international format, e.g. "+1 650-253-0000"; else as given. */
    public static String formatPhone(String phone) {
        PhoneNumberUtil util = PhoneNumberUtil.getInstance();
        try {
            // With null as the default region, only numbers starting with + can parse; any other
            // number throws and comes back as given.
            return util.format(util.parse(phone, null), PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL);
        } catch (NumberParseException e) {
            return phone;
        }
    }

    /** Whether the phone's contacts hold this number (false without the contacts permission). */
    public static boolean isStoredInContacts(Context context, String phone) {
        if (phone == null || phone.isEmpty()) return false;
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phone));
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{ContactsContract.PhoneLookup._ID}, null, null, null)) {
            // query may return null, and moveToFirst is true only when at least one contact
            // matched. Try-with-resources closes the cursor in every case.
            return cursor != null && cursor.moveToFirst();
        } catch (SecurityException e) {
            return false;
        }
    }
}
