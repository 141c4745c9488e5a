package com.alnora.vwords.views;

import com.alnora.vwords.R;

/**
 * Shows the official rules (rules_text) with a back button, as the terms screen does.
 */
public class TVCRulesActivity extends TVCTermsActivity {

    @Override
    protected int getTextId() {
        return R.string.rules_text;
    }
}
