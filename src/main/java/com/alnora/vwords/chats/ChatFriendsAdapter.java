/*
 * Shows chat friends in a list that can be searched and tapped. The adapter keeps the full list
 * and a shown list, which start as the same object. The filter builds a new shown list on a worker
 * thread from a case-insensitive match on username or name, then swaps it in on publish. Binding,
 * item count and taps all index into the shown list. A tap passes the friend's phone number and
 * avatar to the listener set through setOnPersonSelectListener, which must be set before any row
 * is tapped.
 */
package com.alnora.vwords.chats;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.alnora.vwords.R;
import com.alnora.vwords.models.FriendModel;
import com.alnora.vwords.utilities.CustomFontTextView;

import java.util.ArrayList;

public class ChatFriendsAdapter extends RecyclerView.Adapter<ChatFriendsAdapter.ChatFriendsViewHolder> implements Filterable {

    private ArrayList<FriendModel> mChatFriends;
    /**
     * The shown list is replaced as a whole on each filter publish and never edited in place.
     */
    private ArrayList<FriendModel> mChatFriendsFiltered;
    private Activity mContext;

    private OnPersonSelectListener mOnPersonSelectListener;

    public ChatFriendsAdapter(Activity context, ArrayList<FriendModel> chatFriends) {
        this.mContext = context;
        this.mChatFriends = chatFriends;

        mChatFriendsFiltered = chatFriends;

    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                String charString = constraint.toString();
                // Runs on a worker thread, so the shown list is only replaced in publishResults.
                ArrayList<FriendModel> filtered;

                // An empty query hands back the full list object itself, so the shown list and the
                // full list become the same list again.
                if (charString.isEmpty()) {

                    filtered = mChatFriends;

                } else {
                    ArrayList<FriendModel> filteredList = new ArrayList<>();

                    // Both sides are lowercased, so the query "Ann" matches the username "joanna".
                    // A null name counts as "" and can never match a non-empty query, so such
                    // friends are found only by username.
                    for (FriendModel row : mChatFriends) {

                        // match on username or name

                        String username = row.getUsername().toLowerCase();
                        String name = row.getName() != null ? row.getName().toLowerCase() : "";

                        String filter = charString.toLowerCase();

                        if ( username.contains(filter) ||name.contains(filter) ) {
                            filteredList.add(row);
                        }
                    }

                    filtered = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = filtered;
                return filterResults;

            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // performFiltering always returns an ArrayList, so this cast holds. The whole list
                // is swapped, so every row is redrawn.
                mChatFriendsFiltered = (ArrayList<FriendModel>) results.values;
                notifyDataSetChanged();
            }
        };
    }

    @NonNull
    @Override
    public ChatFriendsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_chat_friends,parent,false);

        return new ChatFriendsViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(@NonNull ChatFriendsViewHolder chatFriendsViewHolder, int position) {

        FriendModel item = mChatFriendsFiltered.get(position);

        // getAvatar must not return null, because isEmpty is called on it. Picasso loads the image
        // without blocking, shows the placeholder while it loads and on failure, and scales it to
        // 64 by 64.
        if (!item.getAvatar().isEmpty()) {
            //load friend avatar image if avatar image exists
            Picasso.get().load(item.getAvatar())
                    .placeholder(R.drawable.user_place_old)
                    .error(R.drawable.user_place_old)
                    .resize(64,64)
                    .into(chatFriendsViewHolder.mImageViewAvatar);
        } else {
            //set default user placeholder image
            chatFriendsViewHolder.mImageViewAvatar.setImageResource(R.drawable.user_place_old);
        }

        chatFriendsViewHolder.mTextViewUsername.setText(item.getUsername());

        String name = item.getName();
        // Visibility is set in both branches because holders are reused, so a row could otherwise
        // keep a hidden or visible state left over from another friend.
        if (name != null) {
            chatFriendsViewHolder.mTextViewName.setVisibility(View.VISIBLE);
            chatFriendsViewHolder.mTextViewName.setText(name);
        } else {
            chatFriendsViewHolder.mTextViewName.setVisibility(View.GONE);
        }

        // The position is read when the row is tapped, not captured at bind time, so after a
        // filter change the tap still maps to the friend now shown in that row.
        chatFriendsViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = chatFriendsViewHolder.getAdapterPosition();
                // A row that is being replaced has no position and stands for no friend.
                if (pos == RecyclerView.NO_POSITION) return;

                // Reads from the shown list, because after filtering the same index in the full
                // list can be a different friend.
                String friendPhoneNumber = mChatFriendsFiltered.get(pos).getPhoneNumber();
                String friendAvatar = mChatFriendsFiltered.get(pos).getAvatar();

                mOnPersonSelectListener.onItemClick(friendPhoneNumber, friendAvatar);
            }
        });


    }

    @Override
    public int getItemCount() {
        // After a filter, the count follows only the matching friends.
        return mChatFriendsFiltered.size();
    }

    public static class ChatFriendsViewHolder extends RecyclerView.ViewHolder {

        private ImageView mImageViewAvatar;
        private CustomFontTextView mTextViewUsername;
        private CustomFontTextView mTextViewName;

        ChatFriendsViewHolder(@NonNull View itemView) {
            super(itemView);

            mImageViewAvatar = itemView.findViewById(R.id.chatItem_imageview_avatar);
            mTextViewUsername = itemView.findViewById(R.id.chatItem_textview_username);
            mTextViewName = itemView.findViewById(R.id.chatItem_textview_name);
        }
    }

    public void setOnPersonSelectListener(OnPersonSelectListener onPersonSelectListener) {
        this.mOnPersonSelectListener = onPersonSelectListener;
    }

    /**
     * Implemented by the caller to receive the phone number and avatar of the friend whose row was
     * tapped.
     */
    public interface OnPersonSelectListener {
        void onItemClick(String phoneNumber, String avatar);
    }

}
