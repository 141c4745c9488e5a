package com.alnora.vwords.utilities;

import android.app.Activity;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.util.ArrayList;
import java.util.LinkedHashSet;

/**
 * Phone numbers in the key form of phoneNumbers/: the national significant number, digits only
 * and without the country code, so "+1 555-010-2030" and "(555) 010-2030" both give "5550102030".
 */
public class ReadContactsGo {

    private Activity mActivity;
    private PhoneNumberUtil mPhoneNumberUtil = PhoneNumberUtil.getInstance();

    public ReadContactsGo(Activity activity) {
        mActivity = activity;
    }

    /**
     * phone is in international form ("+15550102030"). Text that does not parse gives its digits.
     */
    public String getPhoneWithoutCountryCode(String phone) {
        return toKey(phone, "");
    }

    /**
     * Reads the device contacts' numbers (READ_CONTACTS must be granted) and gives each once in
     * key form, in contact order, leaving out ownPhone. Numbers saved without a country code are
     * read as numbers of ownPhone's country. Reads the contacts provider, so it belongs off the
     * main thread.
     */
    public ArrayList<String> getFastContactList(String ownPhone) {
        String ownKey = getPhoneWithoutCountryCode(ownPhone);
        String ownRegion = "";
        try {
            Phonenumber.PhoneNumber ownNumber = mPhoneNumberUtil.parse(ownPhone, "");
            ownRegion = mPhoneNumberUtil.getRegionCodeForCountryCode(ownNumber.getCountryCode());
        } catch (NumberParseException e) {
            e.printStackTrace();
        }

        LinkedHashSet<String> keys = new LinkedHashSet<>();
        Cursor cursor = mActivity.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String number = cursor.getString(0);
                    if (number != null) {
                        String key = toKey(number, ownRegion);
                        if (!key.isEmpty() && !key.equals(ownKey)) {
                            keys.add(key);
                        }
                    }
                }
            } finally {
                cursor.close();
            }
        }
        return new ArrayList<>(keys);
    }

    private String toKey(String phone, String defaultRegion) {
        try {
            Phonenumber.PhoneNumber number = mPhoneNumberUtil.parse(phone, defaultRegion);
            return mPhoneNumberUtil.getNationalSignificantNumber(number);
        } catch (NumberParseException e) {
            return phone.replaceAll("[^0-9]", "");
        }
    }
}
