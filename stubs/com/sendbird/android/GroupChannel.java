package com.sendbird.android;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for a SendBird group channel: a private chat among fixed members, kept on the
 * in-memory server.
 */
public class GroupChannel extends BaseChannel {

    private final Set<User> mMembers;
    private final boolean mDistinct;
    private final long mCreatedAt;

    private GroupChannel(String url, Set<User> members, boolean distinct) {
        super(url);
        mMembers = members;
        mDistinct = distinct;
        mCreatedAt = System.currentTimeMillis();
    }

    /**
     * Makes a channel of the current user and the given users (users the server has not seen yet
     * get a record without nickname). With distinct true, a distinct channel of exactly these
     * members is answered instead when one exists.
     */
    public static void createChannelWithUserIds(List<String> userIds, boolean distinct,
                                                 final GroupChannelCreateHandler handler) {
        final SendBirdException e = SendBird.notConnected();
        GroupChannel channel = null;
        if (e == null) {
            SendBird server = SendBird.server();
            Set<User> members = new LinkedHashSet<>();
            members.add(server.mCurrentUser);
            for (String userId : userIds) {
                members.add(server.user(userId));
            }
            if (distinct) {
                for (GroupChannel existing : server.mGroupChannels.values()) {
                    if (existing.mDistinct && existing.mMembers.equals(members)) {
                        channel = existing;
                        break;
                    }
                }
            }
            if (channel == null) {
                String url = "sendbird_group_channel_" + (server.mGroupChannels.size() + 1);
                channel = new GroupChannel(url, members, distinct);
                server.mGroupChannels.put(url, channel);
            }
        }
        final GroupChannel result = channel;
        SendBird.post(new Runnable() {
            @Override
            public void run() {
                handler.onResult(result, e);
            }
        });
    }

    public static void getChannel(String url, final GroupChannelGetHandler handler) {
        final GroupChannel channel = SendBird.server().mGroupChannels.get(url);
        final SendBirdException e = channel == null ? new SendBirdException("Channel " + url + " not found.") : null;
        SendBird.post(new Runnable() {
            @Override
            public void run() {
                handler.onResult(channel, e);
            }
        });
    }

    public static GroupChannelListQuery createMyGroupChannelListQuery() {
        return new GroupChannelListQuery();
    }

    public List<User> getMembers() {
        return new ArrayList<>(mMembers);
    }

    @Override
    boolean isIn(User user) {
        return mMembers.contains(user);
    }

    /**
     * Time of the last message, or of the creation for a channel without messages.
     */
    long lastActivity() {
        return mMessages.isEmpty() ? mCreatedAt : mMessages.get(mMessages.size() - 1).getCreatedAt();
    }

    public interface GroupChannelCreateHandler {
        void onResult(GroupChannel groupChannel, SendBirdException e);
    }

    public interface GroupChannelGetHandler {
        void onResult(GroupChannel groupChannel, SendBirdException e);
    }
}
