package com.sendbird.android;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for what SendBird's open and group channels share: the URL and the channel's messages,
 * kept in memory in the order they were sent.
 */
public abstract class BaseChannel {

    private final String mUrl;
    final List<UserMessage> mMessages = new ArrayList<>();

    BaseChannel(String url) {
        mUrl = url;
    }

    public String getUrl() {
        return mUrl;
    }

    /**
     * Whether the user may post here (has entered the open channel, is a member of the group).
     */
    abstract boolean isIn(User user);

    /**
     * Stores the current user's message, answers the sender, then hands it to every channel handler.
     */
    public void sendUserMessage(String text, final SendUserMessageHandler handler) {
        SendBirdException error = SendBird.notConnected();
        User sender = SendBird.getCurrentUser();
        if (error == null && !isIn(sender)) {
            error = new SendBirdException("User " + sender.getUserId() + " is not in channel " + mUrl + ".");
        }
        if (error != null) {
            final SendBirdException e = error;
            SendBird.post(new Runnable() {
                @Override
                public void run() {
                    handler.onSent(null, e);
                }
            });
            return;
        }
        final UserMessage message = new UserMessage(text, sender, System.currentTimeMillis());
        mMessages.add(message);
        SendBird.post(new Runnable() {
            @Override
            public void run() {
                handler.onSent(message, null);
            }
        });
        SendBird.deliver(this, message);
    }

    public PreviousMessageListQuery createPreviousMessageListQuery() {
        return new PreviousMessageListQuery(this);
    }

    public interface SendUserMessageHandler {
        void onSent(UserMessage message, SendBirdException e);
    }
}
