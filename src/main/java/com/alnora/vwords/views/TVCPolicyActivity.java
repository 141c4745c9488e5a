package com.alnora.vwords.views;

import com.alnora.vwords.R;

/**
 * Shows the privacy policy (policy_text) with a back button, as the terms screen does.
 */
public class TVCPolicyActivity extends TVCTermsActivity {

    @Override
    protected int getTextId() {
        return R.string.policy_text;
    }
}
