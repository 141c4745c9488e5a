package com.alnora.vwords.models;

import android.content.Context;

import java.util.Locale;

/**
 * One line of assets/countries.dat, "<name>,<dial code>", e.g. "United States,1". The flag is the
 * drawable f%03d of the line's zero-based index. Lists of these are cached as JSON with Gson, so
 * only plain values are kept: the flag is resolved to its resource id here, no Context is held.
 */
public class Country {
    private String name = "";
    private int countryCode;
    private String countryCodeStr = "";
    private int resId;

    public Country() {
    }

    public Country(Context context, String line, int index) {
        // The name may itself hold a comma, so the dial code is what follows the last one.
        int comma = line.lastIndexOf(',');
        name = line.substring(0, comma).trim();
        countryCode = Integer.parseInt(line.substring(comma + 1).trim());
        countryCodeStr = "+" + countryCode;
        resId = context.getResources().getIdentifier(String.format(Locale.US, "f%03d", index),
                "drawable", context.getPackageName());
    }

    public String getName() {
        return name;
    }

    public int getCountryCode() {
        return countryCode;
    }

    public String getCountryCodeStr() {
        return countryCodeStr;
    }

    public int getResId() {
        return resId;
    }
}
