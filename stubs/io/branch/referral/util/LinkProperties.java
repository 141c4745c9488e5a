package io.branch.referral.util;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the Branch link-attribution SDK's link properties: where a link is shared and the
 * control parameters it carries. BranchUniversalObject builds the link from them.
 */
public class LinkProperties {

    private String mChannel = "";
    private String mFeature = "";
    private String mStage = "";
    private final Map<String, String> mControlParams = new LinkedHashMap<>();

    public LinkProperties setChannel(String channel) {
        mChannel = channel;
        return this;
    }

    public LinkProperties setFeature(String feature) {
        mFeature = feature;
        return this;
    }

    public LinkProperties setStage(String stage) {
        mStage = stage;
        return this;
    }

    public LinkProperties addControlParameter(String key, String value) {
        mControlParams.put(key, value);
        return this;
    }

    public String getChannel() {
        return mChannel;
    }

    public String getFeature() {
        return mFeature;
    }

    public String getStage() {
        return mStage;
    }

    public Map<String, String> getControlParams() {
        return mControlParams;
    }
}
