package com.sendbird.android;

/**
 * Stand-in for SendBird's error type: the error a chat call reports to its handler.
 */
public class SendBirdException extends Exception {

    public SendBirdException(String message) {
        super(message);
    }
}
