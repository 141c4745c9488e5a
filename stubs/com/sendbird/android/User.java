package com.sendbird.android;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for a SendBird user: the chat server's record of one user id, with the nickname and
 * profile URL set by updateCurrentUserInfo and the metadata set by createMetaData.
 */
public class User {

    private final String mUserId;
    String mNickname = "";
    String mProfileUrl = "";
    private final Map<String, String> mMetaData = new HashMap<>();

    User(String userId) {
        mUserId = userId;
    }

    public String getUserId() {
        return mUserId;
    }

    public String getNickname() {
        return mNickname;
    }

    public String getProfileUrl() {
        return mProfileUrl;
    }

    public String getMetaData(String key) {
        return mMetaData.get(key);
    }

    /**
     * Stores the entries (an existing key takes the new value) and answers with them.
     */
    public void createMetaData(Map<String, String> metaData, final MetaDataHandler handler) {
        mMetaData.putAll(metaData);
        final Map<String, String> stored = new HashMap<>(metaData);
        SendBird.post(new Runnable() {
            @Override
            public void run() {
                handler.onResult(stored, null);
            }
        });
    }

    public interface MetaDataHandler {
        void onResult(Map<String, String> metaData, SendBirdException e);
    }
}
