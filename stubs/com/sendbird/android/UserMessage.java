package com.sendbird.android;

/**
 * Stand-in for a SendBird text message: its text and the user who sent it.
 */
public class UserMessage {

    private final String mMessage;
    private final User mSender;
    private final long mCreatedAt;

    UserMessage(String message, User sender, long createdAt) {
        mMessage = message;
        mSender = sender;
        mCreatedAt = createdAt;
    }

    public String getMessage() {
        return mMessage;
    }

    public User getSender() {
        return mSender;
    }

    long getCreatedAt() {
        return mCreatedAt;
    }
}
