/*
 * Public chat screen for one open channel whose URL comes in the arguments. onCreateView sets the
 * fixed "public" title, publishes its keyboard in a static field, and hands its view ids to the
 * base class's init before calling connect. Once logged in, openChannel fetches the channel,
 * enters it, and only after entering loads its earlier messages; a failure at either step shows
 * the error and stops there.
 */
package com.alnora.vwords.chats;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alnora.vwords.R;
import com.alnora.vwords.utilities.ChatKeyboardView;
import com.alnora.vwords.utilities.StaticData;
import com.sendbird.android.OpenChannel;
import com.sendbird.android.SendBirdException;

/**
 * The public chat: enters the open channel, shows its earlier messages and each new one, and
 * sends what the in-app keyboard types when Enter is pressed.
 */
public class OpenChatFragment extends ChatFragment {

    private static final String EXTRA_CHANNEL_URL = "CHANNEL_URL";

    /**
     * The keyboard of the fragment FRAGMENT_BACKSTACK names; the activity's Back slides it down.
     */
    public static ChatKeyboardView mChatKeyboardView;

    public static OpenChatFragment newInstance(String channelUrl) {
        OpenChatFragment fragment = new OpenChatFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_CHANNEL_URL, channelUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_open_chat, container, false);
        mActivity = getActivity();
        mChannelUrl = getArguments().getString(EXTRA_CHANNEL_URL);

        StaticData.FRAGMENT_BACKSTACK = "OpenChatFragment";
        OpenChannelActivity activity = (OpenChannelActivity) mActivity;
        activity.changeTitle("public", "");
        activity.hideHeader(false);

        // Static so the activity can reach the keyboard without a reference to this fragment; it
        // is overwritten each time this screen's view is created.
        mChatKeyboardView = view.findViewById(R.id.openChat_keyboard_chat);
        init(view, R.id.openChat_recyclerview_messages, R.id.openChat_edittext_message, mChatKeyboardView);
        connect();
        return view;
    }

    /**
     * Enters the open channel, then loads its earlier messages.
     */
    @Override
    void openChannel() {
        OpenChannel.getChannel(mChannelUrl, new OpenChannel.OpenChannelGetHandler() {
            @Override
            public void onResult(final OpenChannel openChannel, SendBirdException e) {
                if (e != null) {
                    showError(e);
                    return;
                }
                // Messages load only once entering has succeeded, so the channel passed on for
                // sending is one the user has entered.
                openChannel.enter(new OpenChannel.OpenChannelEnterHandler() {
                    @Override
                    public void onResult(SendBirdException e) {
                        if (e != null) {
                            showError(e);
                            return;
                        }
                        loadPreviousMessages(openChannel);
                    }
                });
            }
        });
    }
}
