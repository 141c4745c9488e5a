package com.alnora.vwords.utilities;

import com.sendbird.android.SendBird;

public class ConnectionManager {

    /**
     * Connects to the chat server as userId, who becomes SendBird's current user; the handler gets
     * the answer on the main thread.
     */
    public static void login(String userId, SendBird.ConnectHandler handler) {
        SendBird.connect(userId, handler);
    }
}
