/*
 * Base of the two chat screens. A subclass inflates its layout, calls init with the ids of its
 * message list, text box and in-app keyboard, then calls connect. connect logs in and calls the
 * subclass's openChannel, which ends by handing its channel to loadPreviousMessages; that stores
 * the channel for sending and fills the list with up to 50 earlier messages. A channel handler
 * added in init appends live messages for mChannelUrl once that load is done, and onDestroyView
 * removes it. An error at any step is shown in a toast dialog and ends the chain there.
 */
package com.alnora.vwords.chats;

import android.app.Activity;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.alnora.vwords.R;
import com.alnora.vwords.utilities.ChatKeyboardView;
import com.alnora.vwords.utilities.ConnectionManager;
import com.alnora.vwords.utilities.CustomFontTextView;
import com.alnora.vwords.utilities.PopUpToastDialog;
import com.alnora.vwords.utilities.PrefUtils;
import com.sendbird.android.BaseChannel;
import com.sendbird.android.PreviousMessageListQuery;
import com.sendbird.android.SendBird;
import com.sendbird.android.SendBirdException;
import com.sendbird.android.User;
import com.sendbird.android.UserMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * What the public and the private chat share: the channel's earlier messages and each new one,
 * and sending what the in-app keyboard types when Enter is pressed.
 */
abstract class ChatFragment extends Fragment {

    /**
     * The page size of the one previous-message query, so at most this many earlier messages are
     * shown.
     */
    static final int MESSAGE_LIMIT = 50;

    Activity mActivity;
    /**
     * Set by the subclass from its arguments before init; the channel handler compares each
     * incoming message's channel URL against it.
     */
    String mChannelUrl;
    /**
     * Null until loadPreviousMessages runs; sendMessage returns while it is null, so text typed
     * before the channel opens stays in the box.
     */
    private BaseChannel mChannel;
    private RecyclerView mRecyclerViewMessages;
    private EditText mEditTextMessage;
    private MessageAdapter mMessageAdapter;
    // New messages are shown only once the earlier ones are in, which hold any sent before.
    private boolean mMessagesLoaded = false;
    /**
     * The key under which the channel handler is added and removed; the class name plus identity
     * hash gives each fragment instance its own key, so removing one fragment's handler leaves
     * another's in place.
     */
    private final String mHandlerId = getClass().getSimpleName() + System.identityHashCode(this);

    void init(View view, int recyclerViewId, int editTextId, ChatKeyboardView keyboard) {
        mRecyclerViewMessages = view.findViewById(recyclerViewId);
        mEditTextMessage = view.findViewById(editTextId);

        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        // Stacking from the end keeps a short conversation at the bottom of the list, next to the
        // text box.
        layoutManager.setStackFromEnd(true);
        mRecyclerViewMessages.setLayoutManager(layoutManager);
        mMessageAdapter = new MessageAdapter();
        mRecyclerViewMessages.setAdapter(mMessageAdapter);

        bindKeyboard(keyboard, mEditTextMessage, new Runnable() {
            @Override
            public void run() {
                sendMessage();
            }
        });

        // The URL check below drops messages from any other channel the handler is told of.
        SendBird.addChannelHandler(mHandlerId, new SendBird.ChannelHandler() {
            @Override
            public void onMessageReceived(BaseChannel channel, UserMessage message) {
                if (mMessagesLoaded && channel.getUrl().equals(mChannelUrl)) {
                    mMessageAdapter.addMessage(message);
                    // With N messages the new one is at position N-1, so this scrolls to it.
                    mRecyclerViewMessages.scrollToPosition(mMessageAdapter.getItemCount() - 1);
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removed by the same key, so no further messages reach this fragment's list once its view
        // is gone.
        SendBird.removeChannelHandler(mHandlerId);
    }

    /**
     * Connects as the signed-in user, then opens the channel (openChannel).
     */
    void connect() {
        // The user id is the phone number saved in preferences under prf_auth_phone_number_user.
        ConnectionManager.login(PrefUtils.getPrefString(mActivity, "prf_auth_phone_number_user"), new SendBird.ConnectHandler() {
            @Override
            public void onConnected(User user, SendBirdException e) {
                if (e != null) {
                    showError(e);
                    return;
                }
                openChannel();
            }
        });
    }

    /**
     * Gets the channel of mChannelUrl and hands it to loadPreviousMessages.
     */
    abstract void openChannel();

    void showError(SendBirdException e) {
        new PopUpToastDialog(mActivity, e.getMessage()).show();
    }

    /**
     * Stores the channel before querying, so sending works even if the history query then fails.
     */
    void loadPreviousMessages(BaseChannel channel) {
        mChannel = channel;
        PreviousMessageListQuery query = mChannel.createPreviousMessageListQuery();
        query.load(MESSAGE_LIMIT, new PreviousMessageListQuery.MessageListQueryResult() {
            @Override
            public void onResult(List<UserMessage> messages, SendBirdException e) {
                if (e != null) {
                    showError(e);
                    return;
                }
                // Replaces whatever the list held with this page, then scrolls to its last row.
                mMessageAdapter.setMessages(messages);
                mRecyclerViewMessages.scrollToPosition(mMessageAdapter.getItemCount() - 1);
                // Set only after the list is filled, so a live message cannot be appended and then
                // wiped by setMessages.
                mMessagesLoaded = true;
            }
        });
    }

    /**
     * Sends the typed text and empties the box; the message shows when the channel handler gets
     * it.
     */
    private void sendMessage() {
        // Trimmed, so a message of only spaces counts as empty and is not sent.
        String text = mEditTextMessage.getText().toString().trim();
        if (text.isEmpty() || mChannel == null) {
            return;
        }
        // The box is cleared before the send completes; on failure only the error is shown and the
        // text is not put back.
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

    /**
     * Makes the keyboard type into the box (the system keyboard stays hidden) and call send on
     * Enter. A tap on the box brings the keyboard back after Back slid it down.
     */
    static void bindKeyboard(final ChatKeyboardView keyboard, final EditText editText, final Runnable send) {
        // setShowSoftInputOnFocus exists from API 21 on; older devices skip this call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            editText.setShowSoftInputOnFocus(false);
        }
        // The box is focused before the focus listener below is set, so this first focus does not
        // run showKeyboard.
        editText.requestFocus();
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    showKeyboard(keyboard);
                }
            }
        });
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showKeyboard(keyboard);
            }
        });

        keyboard.setOnKeyPressedListener(new ChatKeyboardView.OnKeyPressedListener() {
            @Override
            public void onKeyPressed(String display) {
                Editable text = editText.getText();
                // A box with no selection reports -1, and clamping makes that 0, so the key goes
                // in at the start; min and max order the ends so a selection dragged backwards is
                // replaced the same way.
                int start = Math.max(editText.getSelectionStart(), 0);
                int end = Math.max(editText.getSelectionEnd(), 0);
                // With a bare caret start equals end, so this is an insert: caret at 3 in "abcd"
                // with key "x" gives "abcxd".
                text.replace(Math.min(start, end), Math.max(start, end), display);
            }
        });
        keyboard.setOnBackSpacePressedListener(new ChatKeyboardView.OnBackSpacePressedListener() {
            @Override
            public void onBackSpacePressed() {
                Editable text = editText.getText();
                int start = Math.max(editText.getSelectionStart(), 0);
                int end = Math.max(editText.getSelectionEnd(), 0);
                // A selection is deleted whole; with a bare caret only what lies before it goes,
                // and nothing at position 0.
                if (start != end) {
                    text.delete(Math.min(start, end), Math.max(start, end));
                } else if (start > 0) {
                    // An emoji can take two chars, so the whole code point before the cursor goes.
                    text.delete(start - Character.charCount(Character.codePointBefore(text, start)), start);
                }
            }
        });
        keyboard.setOnBackSpaceLongListener(new ChatKeyboardView.OnBackSpaceLongListener() {
            @Override
            public void onBackSpaceLongPressed(boolean longClick) {
                // A long press on backspace empties the whole box, whatever the selection.
                editText.setText("");
            }
        });
        keyboard.setOnEnterPressedListener(new ChatKeyboardView.OnEnterPressedListener() {
            @Override
            public void onEnterPressed(int IME) {
                // The IME code is ignored; every Enter sends.
                send.run();
            }
        });
    }

    private static void showKeyboard(ChatKeyboardView keyboard) {
        // Slides in only while hidden, so repeated taps or focus changes do not replay the
        // animation.
        if (keyboard.getVisibility() != View.VISIBLE) {
            keyboard.setVisibility(View.VISIBLE);
            keyboard.startAnimation(AnimationUtils.loadAnimation(keyboard.getContext(), R.anim.slide_up_fast));
        }
    }

    /**
     * The sender's nickname, or the user id while the user has set none.
     */
    static String nameOf(User user) {
        return user.getNickname() == null || user.getNickname().isEmpty() ? user.getUserId() : user.getNickname();
    }

    /**
     * Chat messages, oldest first: the sender's name over the text.
     */
    static class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.MessageViewHolder> {

        /**
         * Owned by the adapter: setMessages copies into it, so later changes to the list passed in
         * do not show.
         */
        private final List<UserMessage> mMessages = new ArrayList<>();

        void setMessages(List<UserMessage> messages) {
            mMessages.clear();
            mMessages.addAll(messages);
            notifyDataSetChanged();
        }

        void addMessage(UserMessage message) {
            mMessages.add(message);
            // Only the new last row is announced, so rows already on screen are not rebound.
            notifyItemInserted(mMessages.size() - 1);
        }

        @NonNull
        @Override
        public MessageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_chat_message, parent, false);
            return new MessageViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull MessageViewHolder holder, int position) {
            UserMessage message = mMessages.get(position);
            holder.mTextViewNickname.setText(nameOf(message.getSender()));
            holder.mTextViewMessage.setText(message.getMessage());
        }

        @Override
        public int getItemCount() {
            return mMessages.size();
        }

        static class MessageViewHolder extends RecyclerView.ViewHolder {

            private CustomFontTextView mTextViewNickname;
            private TextView mTextViewMessage;

            MessageViewHolder(@NonNull View itemView) {
                super(itemView);
                mTextViewNickname = itemView.findViewById(R.id.chatMessage_textview_nickname);
                mTextViewMessage = itemView.findViewById(R.id.chatMessage_textview_message);
            }
        }
    }
}
