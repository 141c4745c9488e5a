package com.sendbird.android;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the SendBird chat client and its server. The server's state (users, open and
 * group channels with their messages, the channel handlers) lives in memory in sInstance and is
 * shared by the whole process. The current user is the last one connected, so a run can post as
 * another user by connecting as that user and sending through the same calls. Every callback is
 * posted to the main looper.
 */
public class SendBird {

    private static SendBird sInstance;

    final Map<String, User> mUsers = new LinkedHashMap<>();
    final Map<String, OpenChannel> mOpenChannels = new LinkedHashMap<>();
    final Map<String, GroupChannel> mGroupChannels = new LinkedHashMap<>();
    final Map<String, ChannelHandler> mChannelHandlers = new LinkedHashMap<>();
    User mCurrentUser;

    private SendBird() {
    }

    static synchronized SendBird server() {
        if (sInstance == null) {
            sInstance = new SendBird();
        }
        return sInstance;
    }

    static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    /**
     * The error a call gets while no user is connected, else null.
     */
    static SendBirdException notConnected() {
        return server().mCurrentUser == null ? new SendBirdException("Connection must be made first.") : null;
    }

    /**
     * The record of userId, made on first sight with an empty nickname and profile URL.
     */
    User user(String userId) {
        User user = mUsers.get(userId);
        if (user == null) {
            user = new User(userId);
            mUsers.put(userId, user);
        }
        return user;
    }

    public static void connect(String userId, final ConnectHandler handler) {
        final User user = server().user(userId);
        server().mCurrentUser = user;
        post(new Runnable() {
            @Override
            public void run() {
                handler.onConnected(user, null);
            }
        });
    }

    public static User getCurrentUser() {
        return server().mCurrentUser;
    }

    public static void updateCurrentUserInfo(String nickname, String profileUrl, final UserInfoUpdateHandler handler) {
        final SendBirdException e = notConnected();
        if (e == null) {
            server().mCurrentUser.mNickname = nickname;
            server().mCurrentUser.mProfileUrl = profileUrl;
        }
        post(new Runnable() {
            @Override
            public void run() {
                handler.onUpdated(e);
            }
        });
    }

    /**
     * Registers a handler under an id; one added later under the same id replaces it. A handler
     * gets every new message of every channel until it is removed.
     */
    public static void addChannelHandler(String id, ChannelHandler handler) {
        server().mChannelHandlers.put(id, handler);
    }

    public static void removeChannelHandler(String id) {
        server().mChannelHandlers.remove(id);
    }

    static void deliver(final BaseChannel channel, final UserMessage message) {
        for (final ChannelHandler handler : new ArrayList<>(server().mChannelHandlers.values())) {
            post(new Runnable() {
                @Override
                public void run() {
                    // A handler removed before this turn of the looper gets nothing.
                    if (server().mChannelHandlers.containsValue(handler)) {
                        handler.onMessageReceived(channel, message);
                    }
                }
            });
        }
    }

    public interface ConnectHandler {
        void onConnected(User user, SendBirdException e);
    }

    public interface UserInfoUpdateHandler {
        void onUpdated(SendBirdException e);
    }

    public static abstract class ChannelHandler {
        public abstract void onMessageReceived(BaseChannel channel, UserMessage message);
    }
}
