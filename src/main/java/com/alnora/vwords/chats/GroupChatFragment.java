package com.alnora.vwords.chats;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alnora.vwords.R;
import com.alnora.vwords.utilities.ChatKeyboardView;
import com.alnora.vwords.utilities.ConnectionManager;
import com.alnora.vwords.utilities.PopUpToastDialog;
import com.alnora.vwords.utilities.PrefUtils;
import com.alnora.vwords.utilities.StaticData;
import com.sendbird.android.BaseChannel;
import com.sendbird.android.GroupChannel;
import com.sendbird.android.PreviousMessageListQuery;
import com.sendbird.android.SendBird;
import com.sendbird.android.SendBirdException;
import com.sendbird.android.User;
import com.sendbird.android.UserMessage;

import java.util.List;

/**
 * A private chat with one friend: as the public chat, for one group channel, titled with the
 * friend's name and avatar.
 */
public class GroupChatFragment extends Fragment {

    private static final String EXTRA_CHANNEL_URL = "CHANNEL_URL";
    private static final String EXTRA_IMAGE_URL = "IMAGE_URL";

    /**
     * The keyboard of the fragment FRAGMENT_BACKSTACK names; the activity's Back slides it down.
     */
    public static ChatKeyboardView mChatKeyboardView;

    private View mView;
    private Activity mActivity;
    private RecyclerView mRecyclerViewMessages;
    private EditText mEditTextMessage;
    private OpenChatFragment.MessageAdapter mMessageAdapter;
    private GroupChannel mChannel;
    private String mChannelUrl;
    private String mImageUrl;
    // New messages are shown only once the earlier ones are in, which hold any sent before.
    private boolean mMessagesLoaded = false;
    private final String mHandlerId = "GroupChatFragment" + System.identityHashCode(this);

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
        mView = inflater.inflate(R.layout.fragment_group_chat, container, false);
        mActivity = getActivity();
        mChannelUrl = getArguments().getString(EXTRA_CHANNEL_URL);
        mImageUrl = getArguments().getString(EXTRA_IMAGE_URL);

        StaticData.FRAGMENT_BACKSTACK = "GroupChatFragment";
        ((OpenChannelActivity) mActivity).hideHeader(false);

        init();
        openChannel();
        return mView;
    }

    private void init() {
        mRecyclerViewMessages = mView.findViewById(R.id.groupChat_recyclerview_messages);
        mEditTextMessage = mView.findViewById(R.id.groupChat_edittext_message);
        mChatKeyboardView = mView.findViewById(R.id.groupChat_keyboard_chat);

        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        layoutManager.setStackFromEnd(true);
        mRecyclerViewMessages.setLayoutManager(layoutManager);
        mMessageAdapter = new OpenChatFragment.MessageAdapter();
        mRecyclerViewMessages.setAdapter(mMessageAdapter);

        OpenChatFragment.bindKeyboard(mChatKeyboardView, mEditTextMessage, new Runnable() {
            @Override
            public void run() {
                sendMessage();
            }
        });

        SendBird.addChannelHandler(mHandlerId, new SendBird.ChannelHandler() {
            @Override
            public void onMessageReceived(BaseChannel channel, UserMessage message) {
                if (mMessagesLoaded && channel.getUrl().equals(mChannelUrl)) {
                    mMessageAdapter.addMessage(message);
                    mRecyclerViewMessages.scrollToPosition(mMessageAdapter.getItemCount() - 1);
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        SendBird.removeChannelHandler(mHandlerId);
    }

    /**
     * Connects as the signed-in user, then gets the channel, titles the screen with the friend's
     * name and loads the earlier messages.
     */
    private void openChannel() {
        ConnectionManager.login(PrefUtils.getPrefString(mActivity, "prf_auth_phone_number_user"), new SendBird.ConnectHandler() {
            @Override
            public void onConnected(User user, SendBirdException e) {
                if (e != null) {
                    new PopUpToastDialog(mActivity, e.getMessage()).show();
                    return;
                }
                GroupChannel.getChannel(mChannelUrl, new GroupChannel.GroupChannelGetHandler() {
                    @Override
                    public void onResult(GroupChannel groupChannel, SendBirdException e) {
                        if (e != null) {
                            new PopUpToastDialog(mActivity, e.getMessage()).show();
                            return;
                        }
                        mChannel = groupChannel;
                        User friend = GroupChannelListFragment.otherMember(groupChannel);
                        ((OpenChannelActivity) mActivity).changeTitle(OpenChatFragment.nameOf(friend), mImageUrl);
                        loadPreviousMessages();
                    }
                });
            }
        });
    }

    private void loadPreviousMessages() {
        PreviousMessageListQuery query = mChannel.createPreviousMessageListQuery();
        query.load(OpenChatFragment.MESSAGE_LIMIT, new PreviousMessageListQuery.MessageListQueryResult() {
            @Override
            public void onResult(List<UserMessage> messages, SendBirdException e) {
                if (e != null) {
                    new PopUpToastDialog(mActivity, e.getMessage()).show();
                    return;
                }
                mMessageAdapter.setMessages(messages);
                mRecyclerViewMessages.scrollToPosition(mMessageAdapter.getItemCount() - 1);
                mMessagesLoaded = true;
            }
        });
    }

    /**
     * Sends the typed text and empties the box; the message shows when the channel handler gets
     * it.
     */
    private void sendMessage() {
        String text = mEditTextMessage.getText().toString().trim();
        if (text.isEmpty() || mChannel == null) {
            return;
        }
        mEditTextMessage.setText("");
        mChannel.sendUserMessage(text, new BaseChannel.SendUserMessageHandler() {
            @Override
            public void onSent(UserMessage message, SendBirdException e) {
                if (e != null) {
                    new PopUpToastDialog(mActivity, "Message not sent: " + e.getMessage()).show();
                }
            }
        });
    }
}
