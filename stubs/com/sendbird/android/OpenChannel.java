package com.sendbird.android;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in for a SendBird open channel, one that any user may enter. The operator's open
 * channels are taken to exist on the server: a URL not seen before is made on its first look-up.
 */
public class OpenChannel extends BaseChannel {

    private final Set<User> mParticipants = new LinkedHashSet<>();

    private OpenChannel(String url) {
        super(url);
    }

    public static void getChannel(String url, final OpenChannelGetHandler handler) {
        OpenChannel channel = SendBird.server().mOpenChannels.get(url);
        if (channel == null) {
            channel = new OpenChannel(url);
            SendBird.server().mOpenChannels.put(url, channel);
        }
        final OpenChannel found = channel;
        SendBird.post(new Runnable() {
            @Override
            public void run() {
                handler.onResult(found, null);
            }
        });
    }

    /**
     * Makes the current user a participant, who may then send messages here.
     */
    public void enter(final OpenChannelEnterHandler handler) {
        final SendBirdException e = SendBird.notConnected();
        if (e == null) {
            mParticipants.add(SendBird.getCurrentUser());
        }
        SendBird.post(new Runnable() {
            @Override
            public void run() {
                handler.onResult(e);
            }
        });
    }

    @Override
    boolean isIn(User user) {
        return mParticipants.contains(user);
    }

    public interface OpenChannelGetHandler {
        void onResult(OpenChannel openChannel, SendBirdException e);
    }

    public interface OpenChannelEnterHandler {
        void onResult(SendBirdException e);
    }
}
