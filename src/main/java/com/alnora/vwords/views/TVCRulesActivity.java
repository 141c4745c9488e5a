package com.alnora.vwords.views;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnora.vwords.R;

/**
 * Shows the official rules (rules_text) with a back button.
 */
public class TVCRulesActivity extends TVCBaseActivity implements View.OnClickListener {

    private ImageView mImageViewBack;
    private TextView mTextViewInfo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tvcrules);
        init();

    }

    private void init() {
        mImageViewBack = findViewById(R.id.rules_imageview_back);
        mImageViewBack.setOnClickListener(this);

        mTextViewInfo = findViewById(R.id.rules_textview_info);
        mTextViewInfo.setText(getString(R.string.rules_text));

    }

    /**
     * The back icon takes the same path as the system back key.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rules_imageview_back:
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
