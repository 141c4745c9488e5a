/*
 * There is no page limit or hasNext() here, unlike SendBird's query, which pages by a limit the
 * caller can set.
 */
package com.sendbird.android;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for SendBird's query of the current user's group channels. It answers them all in one
 * page, the most recently active first; later pages are empty.
 */
public class GroupChannelListQuery {

    private boolean mLoaded;

    GroupChannelListQuery() {
    }

    public void next(final GroupChannelListQueryResultHandler handler) {
        final SendBirdException e = SendBird.notConnected();
        final List<GroupChannel> channels = new ArrayList<>();
        if (e == null && !mLoaded) {
            mLoaded = true;
            User me = SendBird.getCurrentUser();
            for (GroupChannel channel : SendBird.server().mGroupChannels.values()) {
                if (channel.isIn(me)) {
                    channels.add(channel);
                }
            }
            Collections.sort(channels, new Comparator<GroupChannel>() {
                @Override
                public int compare(GroupChannel a, GroupChannel b) {
                    return Long.compare(b.lastActivity(), a.lastActivity());
                }
            });
        }
        SendBird.post(new Runnable() {
            @Override
            public void run() {
                handler.onResult(e == null ? channels : null, e);
            }
        });
    }

    public interface GroupChannelListQueryResultHandler {
        void onResult(List<GroupChannel> channels, SendBirdException e);
    }
}
