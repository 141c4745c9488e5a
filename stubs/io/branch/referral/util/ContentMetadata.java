package io.branch.referral.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the Branch link-attribution SDK's content metadata: custom key-value pairs that
 * travel in a generated link and come back in the session parameters when it is opened.
 */
public class ContentMetadata {

    private final Map<String, String> mCustomMetadata = new LinkedHashMap<>();

    public ContentMetadata addCustomMetadata(String key, String value) {
        mCustomMetadata.put(key, value);
        return this;
    }

    public Map<String, String> getCustomMetadata() {
        return mCustomMetadata;
    }
}
