package com.coldfin.emojilibs;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.coldfin.emojilibs.emoticons.Emoticon;
import com.coldfin.emojilibs.emoticons.EmoticonSelectListener;

import java.util.List;

/**
 * Stand-in for the emoji keyboard library's fragment: a scrolling grid of the provider's emoji
 * that reports the tapped one to the config's EmoticonSelectListener. The caller adds it to the
 * container view it passes to getNewInstance.
 */
public class EmoticonGIFKeyboardFragment extends Fragment {

    private static final int COLUMNS = 8;

    private View mContainer;
    private EmoticonConfig mConfig;

    public static EmoticonGIFKeyboardFragment getNewInstance(View container, EmoticonConfig config) {
        EmoticonGIFKeyboardFragment fragment = new EmoticonGIFKeyboardFragment();
        fragment.mContainer = container;
        fragment.mConfig = config;
        return fragment;
    }

    /**
     * Shows the container the grid lives in.
     */
    public void open() {
        mContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final List<Emoticon> emoticons = mConfig.mEmoticonProvider.getEmoticons();
        final int cellHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
                getResources().getDisplayMetrics());

        GridView grid = new GridView(inflater.getContext());
        grid.setNumColumns(COLUMNS);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return emoticons.size();
            }

            @Override
            public Object getItem(int position) {
                return emoticons.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView cell = (TextView) convertView;
                if (cell == null) {
                    cell = new TextView(parent.getContext());
                    cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cellHeight));
                    cell.setGravity(Gravity.CENTER);
                    cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
                }
                cell.setText(emoticons.get(position).getUnicode());
                return cell;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mConfig.mEmoticonSelectListener.emoticonSelected(emoticons.get(position));
            }
        });
        return grid;
    }

    public static class EmoticonConfig {

        private MessengerEmoticonProvider mEmoticonProvider;
        private EmoticonSelectListener mEmoticonSelectListener;

        public EmoticonConfig setEmoticonProvider(MessengerEmoticonProvider emoticonProvider) {
            mEmoticonProvider = emoticonProvider;
            return this;
        }

        public EmoticonConfig setEmoticonSelectListener(EmoticonSelectListener emoticonSelectListener) {
            mEmoticonSelectListener = emoticonSelectListener;
            return this;
        }
    }
}
