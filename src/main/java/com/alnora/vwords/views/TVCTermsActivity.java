package com.alnora.vwords.views;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnora.vwords.R;

/**
 * Shows the terms of use (terms_text) with a back button. The privacy policy and the rules are the
 * same screen with their own text.
 */
public class TVCTermsActivity extends TVCBaseActivity implements View.OnClickListener {

    private ImageView mImageViewBack;
    private TextView mTextViewInfo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tvctext);
        init();

    }

    private void init() {
        mImageViewBack = findViewById(R.id.text_imageview_back);
        mImageViewBack.setOnClickListener(this);

        mTextViewInfo = findViewById(R.id.text_textview_info);
        mTextViewInfo.setText(getString(getTextId()));

    }

    protected int getTextId() {
        return R.string.terms_text;
    }

    /**
     * The back icon takes the same path as the system back key.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_imageview_back:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
