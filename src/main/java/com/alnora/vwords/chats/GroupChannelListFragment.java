/*
 * Lists the current user's group channels in a RecyclerView, each row showing the other member's
 * name and avatar. onCreateView names this screen in StaticData, sets the title and header of the
 * host OpenChannelActivity, builds the list, then starts loadChannels, which logs in and runs one
 * page of the channel query; the result replaces the adapter's rows and toggles an empty-state
 * text. Tapping a row swaps in GroupChatFragment for that channel, with the friend's avatar URL,
 * on the back stack. otherMember is shared with GroupChatFragment, which names the friend with it.
 */
package com.alnora.vwords.chats;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnora.vwords.R;
import com.alnora.vwords.utilities.ConnectionManager;
import com.alnora.vwords.utilities.CustomFontTextView;
import com.alnora.vwords.utilities.PopUpToastDialog;
import com.alnora.vwords.utilities.PrefUtils;
import com.alnora.vwords.utilities.StaticData;
import com.sendbird.android.GroupChannel;
import com.sendbird.android.GroupChannelListQuery;
import com.sendbird.android.SendBird;
import com.sendbird.android.SendBirdException;
import com.sendbird.android.User;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's private chats, each named by the other member; a tap opens it in GroupChatFragment.
 */
public class GroupChannelListFragment extends Fragment {

    private View mView;
    private Activity mActivity;
    private RecyclerView mRecyclerViewChannels;
    private TextView mTextViewEmpty;
    private ChannelAdapter mChannelAdapter;

    public static GroupChannelListFragment newInstance() {
        return new GroupChannelListFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_group_channel_list, container, false);
        mActivity = getActivity();

        // Names this screen in the shared FRAGMENT_BACKSTACK field, which the chat screens also
        // set when they show.
        StaticData.FRAGMENT_BACKSTACK = "GroupChannelListFragment";
        // The cast means only OpenChannelActivity can host this fragment; any other host throws
        // ClassCastException here.
        OpenChannelActivity activity = (OpenChannelActivity) mActivity;
        activity.changeTitle("GroupList", "");
        activity.hideHeader(false);

        // init must run first: the query's callback writes to the adapter and the empty text that
        // it sets up.
        init();
        loadChannels();
        return mView;
    }

    private void init() {
        mRecyclerViewChannels = mView.findViewById(R.id.groupList_recyclerview_channels);
        mTextViewEmpty = mView.findViewById(R.id.groupList_textview_empty);

        mRecyclerViewChannels.setLayoutManager(new LinearLayoutManager(mActivity));
        mChannelAdapter = new ChannelAdapter();
        mRecyclerViewChannels.setAdapter(mChannelAdapter);
    }

    /**
     * Connects as the signed-in user and lists that user's group channels.
     */
    private void loadChannels() {
        // The user id is the phone number saved in preferences under prf_auth_phone_number_user.
        ConnectionManager.login(PrefUtils.getPrefString(mActivity, "prf_auth_phone_number_user"), new SendBird.ConnectHandler() {
            @Override
            public void onConnected(User user, SendBirdException e) {
                if (e != null) {
                    new PopUpToastDialog(mActivity, e.getMessage()).show();
                    return;
                }
                // next is called once, so only the query's first page of channels is listed.
                GroupChannelListQuery query = GroupChannel.createMyGroupChannelListQuery();
                query.next(new GroupChannelListQuery.GroupChannelListQueryResultHandler() {
                    @Override
                    public void onResult(List<GroupChannel> channels, SendBirdException e) {
                        if (e != null) {
                            new PopUpToastDialog(mActivity, e.getMessage()).show();
                            return;
                        }
                        mChannelAdapter.setChannels(channels);
                        // The empty text shows only for an empty result; after an error it keeps
                        // whatever visibility it had.
                        mTextViewEmpty.setVisibility(channels.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                });
            }
        });
    }

    private void openChat(GroupChannel channel) {
        // The friend's profile URL goes in the arguments so the chat screen can put the avatar in
        // its title.
        GroupChatFragment fragment = GroupChatFragment.newInstance(channel.getUrl(), otherMember(channel).getProfileUrl());
        ((FragmentActivity) mActivity).getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container_open_channel, fragment)
                .addToBackStack(null)
                .commit();
    }

    /**
     * The member who is not the current user (the current user in a chat with no one else).
     */
    static User otherMember(GroupChannel channel) {
        // Both callers reach this only after login has connected: the list binds rows filled
        // inside the login callback, and the chat screen calls it from openChannel.
        String myId = SendBird.getCurrentUser().getUserId();
        // The first member whose id differs is returned; in a channel of three or more the rest
        // are not considered.
        for (User member : channel.getMembers()) {
            if (!member.getUserId().equals(myId)) {
                return member;
            }
        }
        // A channel whose only member is the user gives back the user, so callers get a User to
        // name rather than null.
        return SendBird.getCurrentUser();
    }

    private class ChannelAdapter extends RecyclerView.Adapter<ChannelAdapter.ChannelViewHolder> {

        private final List<GroupChannel> mChannels = new ArrayList<>();

        /**
         * Copies into its own list, replacing every row.
         */
        void setChannels(List<GroupChannel> channels) {
            mChannels.clear();
            mChannels.addAll(channels);
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public ChannelViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_group_channel, parent, false);
            return new ChannelViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull final ChannelViewHolder holder, int position) {
            User other = otherMember(mChannels.get(position));
            holder.mTextViewName.setText(ChatFragment.nameOf(other));
            // Picasso is asked only for a non-empty URL, and the same drawable stands while
            // loading and when the load fails; with no URL the placeholder is set directly.
            if (other.getProfileUrl() != null && !other.getProfileUrl().isEmpty()) {
                Picasso.get().load(other.getProfileUrl())
                        .placeholder(R.drawable.user_place_old)
                        .error(R.drawable.user_place_old)
                        .into(holder.mImageViewAvatar);
            } else {
                holder.mImageViewAvatar.setImageResource(R.drawable.user_place_old);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time, not the one bound, so a row moved after
                    // binding opens the channel it now shows.
                    openChat(mChannels.get(holder.getAdapterPosition()));
                }
            });
        }

        @Override
        public int getItemCount() {
            return mChannels.size();
        }

        class ChannelViewHolder extends RecyclerView.ViewHolder {

            private ImageView mImageViewAvatar;
            private CustomFontTextView mTextViewName;

            ChannelViewHolder(@NonNull View itemView) {
                super(itemView);
                mImageViewAvatar = itemView.findViewById(R.id.groupItem_imageview_avatar);
                mTextViewName = itemView.findViewById(R.id.groupItem_textview_name);
            }
        }
    }
}
