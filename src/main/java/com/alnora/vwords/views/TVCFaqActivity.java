/*
 * Builds an FAQ list from two parallel string-array resources and shows it in a vertical
 * RecyclerView, with the settings sound looping while the screen is visible. The list is filled
 * once, in init, called from onCreate. The back image and the system back button both close the
 * screen.
 */
package com.alnora.vwords.views;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.alnora.vwords.R;
import com.alnora.vwords.adapters.FAQAdapter;
import com.alnora.vwords.models.FAQs;
import com.alnora.vwords.utilities.GameSoundManager;

import java.util.ArrayList;

public class TVCFaqActivity extends TVCBaseActivity implements View.OnClickListener {
    Activity mContext;
    FAQAdapter faqAdapter;
    private String[] faqQues,faqAns;
    private GameSoundManager mGameSoundManager;
    private ImageView mImageViewBack;
    private RecyclerView mRecyclerViewFAQs;
    private ArrayList<FAQs> mListFAQs;

    /**
     * The list is created in the constructor so init can add to it without a null check.
     */
    public TVCFaqActivity() {
        mListFAQs=new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tvcfaq);
        mContext=this;
        init();
    }

    private void init() {
        mImageViewBack=findViewById(R.id.faq_imageview_back);
        mImageViewBack.setOnClickListener(this);

        mRecyclerViewFAQs=findViewById(R.id.faq_recyclerview_faqs);
        mRecyclerViewFAQs.setLayoutManager(new LinearLayoutManager(mContext));
        // Fixed size tells the RecyclerView that its own size does not depend on adapter content,
        // so item changes need no full relayout.
        mRecyclerViewFAQs.setHasFixedSize(true);

        faqQues=getResources().getStringArray(R.array.faq_que);
        faqAns=getResources().getStringArray(R.array.faq_ans);
        // Entries pair by index, so faq_ans needs at least as many items as faq_que; if it held
        // two fewer, the loop would throw at the first missing index. Extra answers are ignored.
        for (int i=0; i< faqQues.length; i++) {
            FAQs faq=new FAQs();
            faq.setQuestion(faqQues[i]);
            faq.setAnswer(faqAns[i]);
            mListFAQs.add(faq);
        }
        // With an empty question array, no adapter is set and the list stays blank.
        if(mListFAQs.size()!=0){
            faqAdapter=new FAQAdapter(mContext,mListFAQs);
            mRecyclerViewFAQs.setAdapter(faqAdapter);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        mGameSoundManager=new GameSoundManager(this);
        mGameSoundManager.onGameSoundStart("sound_settings",true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(mGameSoundManager!=null){
            mGameSoundManager.onGameSoundStop();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.faq_imageview_back:
                onBackPressed();
                break;
        }
    }
}
