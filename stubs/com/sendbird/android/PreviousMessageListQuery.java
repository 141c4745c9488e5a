package com.sendbird.android;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for SendBird's query of a channel's earlier messages. Each load answers, oldest first,
 * the limit messages before those it answered already, starting from the newest when the query
 * was made.
 */
public class PreviousMessageListQuery {

    private final BaseChannel mChannel;
    private int mEnd;

    PreviousMessageListQuery(BaseChannel channel) {
        mChannel = channel;
        mEnd = channel.mMessages.size();
    }

    public void load(int limit, final MessageListQueryResult handler) {
        int start = Math.max(0, mEnd - limit);
        final List<UserMessage> messages = new ArrayList<>(mChannel.mMessages.subList(start, mEnd));
        mEnd = start;
        SendBird.post(new Runnable() {
            @Override
            public void run() {
                handler.onResult(messages, null);
            }
        });
    }

    public interface MessageListQueryResult {
        void onResult(List<UserMessage> messages, SendBirdException e);
    }
}
