/*
 * StaticKeys builds fresh lists of key labels for three panels: letters, numbers with punctuation,
 * and specials. Each panel getter joins its three row lists in order, so a key's panel index is
 * the sum of the earlier rows' lengths plus its column; for example, "a" sits at index 10. Every
 * call returns new mutable lists.
 */
package com.alnora.vwords.utilities;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Key labels of ChatKeyboardView's panels. Each panel's list gives the order of its keys; the row
 * lists say which row a key goes in (at most 10 a row, each key a tenth of the screen wide).
 */
public class StaticKeys {

    public static ArrayList<String> arrayGetAlphaKeyboard() {
        // The letter panel has 26 keys: indices 0–9 are the top row, 10–18 the middle row and
        // 19–25 the bottom row.
        ArrayList<String> keys = new ArrayList<>(arrayQwerty());
        keys.addAll(arrayAsdf());
        keys.addAll(arrayZxcv());
        return keys;
    }

    public static ArrayList<String> arrayQwerty() {
        // Arrays.asList gives a fixed-size list, and wrapping it in an ArrayList lets the panel
        // getters call addAll on the result.
        return new ArrayList<>(Arrays.asList("q", "w", "e", "r", "t", "y", "u", "i", "o", "p"));
    }

    public static ArrayList<String> arrayAsdf() {
        return new ArrayList<>(Arrays.asList("a", "s", "d", "f", "g", "h", "j", "k", "l"));
    }

    public static ArrayList<String> arrayZxcv() {
        return new ArrayList<>(Arrays.asList("z", "x", "c", "v", "b", "n", "m"));
    }

    public static ArrayList<String> arrayGetNumbersKeyboard() {
        // The number panel has 27 keys: indices 0–9, 10–19 and 20–26.
        ArrayList<String> keys = new ArrayList<>(arrayRow1Numbers());
        keys.addAll(arrayRow2Numbers());
        keys.addAll(arrayRow3Numbers());
        return keys;
    }

    public static ArrayList<String> arrayRow1Numbers() {
        return new ArrayList<>(Arrays.asList("1", "2", "3", "4", "5", "6", "7", "8", "9", "0"));
    }

    public static ArrayList<String> arrayRow2Numbers() {
        return new ArrayList<>(Arrays.asList("@", "#", "$", "%", "&", "-", "+", "(", ")", "/"));
    }

    public static ArrayList<String> arrayRow3Numbers() {
        // The second entry is a single double-quote character.
        return new ArrayList<>(Arrays.asList("*", "\"", "'", ":", ";", "!", "?"));
    }

    public static ArrayList<String> arrayGetSpecialsKeyboard() {
        ArrayList<String> keys = new ArrayList<>(arrayRow1Specials());
        keys.addAll(arrayRow2Specials());
        keys.addAll(arrayRow3Specials());
        return keys;
    }

    public static ArrayList<String> arrayRow1Specials() {
        // The escapes are symbols: bullet, square root, pi, division sign, multiplication sign,
        // pilcrow and increment.
        return new ArrayList<>(Arrays.asList("~", "`", "|", "\u2022", "\u221A", "\u03C0", "\u00F7", "\u00D7", "\u00B6", "\u2206"));
    }

    public static ArrayList<String> arrayRow2Specials() {
        // The escapes are the pound, cent, euro and yen signs, and "\\" is one backslash.
        return new ArrayList<>(Arrays.asList("\u00A3", "\u00A2", "\u20AC", "\u00A5", "^", "\u00B0", "=", "{", "}", "\\"));
    }

    public static ArrayList<String> arrayRow3Specials() {
        return new ArrayList<>(Arrays.asList("_", "\u00A9", "\u00AE", "\u2122", "\u2713", "[", "]"));
    }
}
