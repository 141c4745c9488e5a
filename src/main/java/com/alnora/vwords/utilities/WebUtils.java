package com.alnora.vwords.utilities;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class WebUtils {

    /**
     * The value's UTF-8 bytes in Base64, without line breaks.
     */
    public static String base64Encode(String value) {
        return Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
