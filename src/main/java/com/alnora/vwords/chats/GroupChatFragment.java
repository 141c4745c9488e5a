/*
 * Private chat screen for one group channel. newInstance stores the channel URL and the friend's
 * avatar URL as arguments; onCreateView reads them, publishes this screen's keyboard in a static
 * field, and runs the base class's init and then connect. Once logged in, openChannel fetches the
 * group channel, titles the host activity with the friend's name and the stored avatar, and passes
 * the channel to loadPreviousMessages. The title waits for the channel because the name is taken
 * from its members.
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
import com.sendbird.android.GroupChannel;
import com.sendbird.android.SendBirdException;
import com.sendbird.android.User;

/**
 * A private chat with one friend: as the public chat, for one group channel, titled with the
 * friend's name and avatar.
 */
public class GroupChatFragment extends ChatFragment {

    private static final String EXTRA_CHANNEL_URL = "CHANNEL_URL";
    private static final String EXTRA_IMAGE_URL = "IMAGE_URL";

    /**
     * The keyboard of the fragment FRAGMENT_BACKSTACK names; the activity's Back slides it down.
     */
    public static ChatKeyboardView mChatKeyboardView;

    private String mImageUrl;

    public static GroupChatFragment newInstance(String channelUrl, String imageUrl) {
        GroupChatFragment fragment = new GroupChatFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_CHANNEL_URL, channelUrl);
        args.putString(EXTRA_IMAGE_URL, imageUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_group_chat, container, false);
        mActivity = getActivity();
        mChannelUrl = getArguments().getString(EXTRA_CHANNEL_URL);
        mImageUrl = getArguments().getString(EXTRA_IMAGE_URL);

        StaticData.FRAGMENT_BACKSTACK = "GroupChatFragment";
        ((OpenChannelActivity) mActivity).hideHeader(false);

        // Static so the activity can reach the keyboard without a reference to this fragment; it
        // is overwritten each time this screen's view is created.
        mChatKeyboardView = view.findViewById(R.id.groupChat_keyboard_chat);
        init(view, R.id.groupChat_recyclerview_messages, R.id.groupChat_edittext_message, mChatKeyboardView);
        connect();
        return view;
    }

    /**
     * Gets the channel, titles the screen with the friend's name, then loads the earlier messages.
     */
    @Override
    void openChannel() {
        GroupChannel.getChannel(mChannelUrl, new GroupChannel.GroupChannelGetHandler() {
            @Override
            public void onResult(GroupChannel groupChannel, SendBirdException e) {
                if (e != null) {
                    showError(e);
                    return;
                }
                // Found from the channel's members, not passed in, so the title shows the friend's
                // current nickname or id.
                User friend = GroupChannelListFragment.otherMember(groupChannel);
                ((OpenChannelActivity) mActivity).changeTitle(nameOf(friend), mImageUrl);
                loadPreviousMessages(groupChannel);
            }
        });
    }
}
