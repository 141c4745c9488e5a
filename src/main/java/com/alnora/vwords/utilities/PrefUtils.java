/*
 * Static helpers that read and write strings, ints and booleans in one private SharedPreferences
 * file, along with the key names the app stores there. Each call looks the file up again by
 * PREFERENCE_NAME, so writers and readers share state only through that file. The put methods
 * commit synchronously and return whether the write succeeded, while deleteAllPreferences clears
 * everything asynchronously.
 */
package com.alnora.vwords.utilities;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefUtils
{
    /**
     * Not final, so reassigning it switches every helper below to a different preferences file,
     * and values written earlier are no longer seen.
     */
    public static String PREFERENCE_NAME = "VWORDS_DATABASE";

    public static final String PREFERENCE_KEY_USER_ID = "userId";
    public static final String IS_PRIOR_ACTIVITY = "isPrior";

    public static final String PRF_USER_LOGGED_IN = "prf_user_logged_in";
    public static final String PRF_IS_VOLUME_MUTE = "prf_is_volume_mute";
    public static final String PRF_ALL_COUNTRY = "prf_all_country";
    public static final String PRF_CONTACT_LIST = "prf_contact_list";
    public static final String PRF_FRIEND_LIST = "prf_friend_list";
    public static final String PRF_REWORDS_LIST = "prf_rewords_list";
    public static final String PRF_IS_PAYOUT_DISPLAYED = "prf_is_payout_displayed";

    public static final String PRF_AUTH_PHONE_USER ="prf_auth_phone_number_user"; //phone number user
    public static final String PRF_AUTH_USERID_USER ="prf_auth_userid_user"; //userid user
    public static final String PRF_AUTH_USER_AVATAR ="prf_auth_user_avatar"; // avatar user
    public static final String PRF_AUTH_USER_COUNTRY_CODE ="prf_auth_user_country_code"; // country code user
    public static final String PRF_AUTH_USER_NAME ="prf_auth_user_name"; // name user
    public static final String PRF_AUTH_USER_EMAIL ="prf_auth_user_email"; // email user
    public static final String PRF_AUTH_USER_USERNAME ="prf_auth_user_username"; // username user

    public static final String PRF_FCM_TOKEN = "prf_fcm_token";
    public static final String PRF_FCM_TOKEN_TMD = "prf_fcm_token_tmd";

    public static final String PRF_TODAYS_GAME = "prf_todays_game";
    public static final String PRF_TODAYS_GAME_DATE = "prf_todays_game_date";
    public static final String PRF_CURRENT_GAME_COMPLETED = "prf_current_game_completed";
    public static final String PRF_NO_WORDS = "prf_no_word";



    /**
     * Throwing here blocks instantiation even through reflection, since every member is static.
     */
    private PrefUtils()
    {
        throw new AssertionError();
    }

    public static boolean putPrefString(Context c, String key,
                                        String value)
    {

        SharedPreferences pref = c.getSharedPreferences(PREFERENCE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putString(key, value);
        // commit writes synchronously and returns true only if the write succeeded.
        return edit.commit();

    }

    public static String getPrefString(Context c, String key)
    {
        SharedPreferences pref = c.getSharedPreferences(PREFERENCE_NAME,
                Context.MODE_PRIVATE);
        // A missing key returns the empty string, so a stored empty value and an absent one look
        // the same.
        return pref.getString(key, "");
    }

    public static boolean putPrefInt(Context c, String key, int value)
    {

        SharedPreferences pref = c.getSharedPreferences(PREFERENCE_NAME,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putInt(key, value);
        return edit.commit();

    }

    public static int getPrefInt(Context c, String key)
    {
        SharedPreferences pref = c.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        // Returns 0 when the key is absent; reading a key that holds a different type throws
        // ClassCastException.
        return pref.getInt(key, 0);
    }



    public static boolean putPrefBoolean(Context c, String key,
                                         boolean value)
    {

        SharedPreferences pref = c.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.putBoolean(key, value);
        return edit.commit();

    }

    public static boolean getPrefBoolean(Context c, String key)
    {
        SharedPreferences pref = c.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        // A missing key reads as false, which is also how an unset flag such as PRF_USER_LOGGED_IN
        // reads.
        return pref.getBoolean(key, false);
    }

    public static void deleteAllPreferences(Context c){
        SharedPreferences pref = c.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        // apply returns at once without a result, so a read straight afterwards sees the cleared
        // in-memory values while the disk write may still be pending.
        pref.edit().clear().apply();
    }
}
