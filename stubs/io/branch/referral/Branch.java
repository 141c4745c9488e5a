package io.branch.referral;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Branch link-attribution SDK's entry point. There is no attribution server:
 * a link made by BranchUniversalObject.generateShortUrl carries its data in its own path and
 * query, and initSession reads it back from the Uri the activity was opened with. Listeners are
 * answered on the main looper.
 */
public class Branch {

    // The host BranchUniversalObject builds its links on.
    private static final String LINK_HOST = "link.example";

    private static Branch sInstance;

    public interface BranchReferralInitListener {
        void onInitFinished(JSONObject referringParams, BranchError error);
    }

    public interface BranchLinkCreateListener {
        void onLinkCreate(String url, BranchError error);
    }

    public static synchronized Branch getInstance() {
        if (sInstance == null) {
            sInstance = new Branch();
        }
        return sInstance;
    }

    /**
     * Answers with the opened link's channel, feature, stage, control parameters and content
     * data, or with +clicked_branch_link false when the activity was not opened by such a link.
     */
    public void initSession(final BranchReferralInitListener callback, Uri data, Activity activity) {
        final JSONObject params = new JSONObject();
        try {
            boolean isLink = data != null && LINK_HOST.equals(data.getHost())
                    && data.getPathSegments().size() == 2;
            params.put("+clicked_branch_link", isLink);
            if (isLink) {
                params.put("~referring_link", data.toString());
                params.put("~channel", data.getPathSegments().get(0));
                params.put("~feature", data.getPathSegments().get(1));
                for (String key : data.getQueryParameterNames()) {
                    params.put(key, data.getQueryParameter(key));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onInitFinished(params, null);
            }
        });
    }
}
