package com.alnora.vwords.views;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnora.vwords.R;

/**
 * Shows the privacy policy (policy_text) with a back button.
 */
public class TVCPolicyActivity extends TVCBaseActivity implements View.OnClickListener {

    private ImageView mImageViewBack;
    private TextView mTextViewInfo;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tvcpolicy);
        init();

    }

    private void init() {
        mImageViewBack = findViewById(R.id.policy_imageview_back);
        mImageViewBack.setOnClickListener(this);

        mTextViewInfo = findViewById(R.id.policy_textview_info);
        mTextViewInfo.setText(getString(R.string.policy_text));

    }

    /**
     * The back icon takes the same path as the system back key.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.policy_imageview_back:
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
