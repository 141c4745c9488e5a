package io.branch.indexing;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashMap;
import java.util.Map;

import io.branch.referral.Branch;
import io.branch.referral.util.ContentMetadata;
import io.branch.referral.util.LinkProperties;

/**
 * Stand-in for the Branch link-attribution SDK's shareable content object. generateShortUrl
 * builds the link itself, with nothing kept on a server:
 * https://link.example/&lt;channel&gt;/&lt;feature&gt;?~stage=..&amp;&lt;content data&gt;&amp;&lt;control parameters&gt;,
 * which Branch.initSession reads back when the app is opened with it.
 */
public class BranchUniversalObject {

    // There is no search index here, so the indexing modes are accepted and not used.
    public enum CONTENT_INDEX_MODE {
        PUBLIC
    }

    private String mCanonicalIdentifier;
    private String mTitle;
    private String mContentDescription;
    private String mContentImageUrl;
    private ContentMetadata mContentMetadata = new ContentMetadata();

    public BranchUniversalObject setCanonicalIdentifier(String canonicalIdentifier) {
        mCanonicalIdentifier = canonicalIdentifier;
        return this;
    }

    public BranchUniversalObject setTitle(String title) {
        mTitle = title;
        return this;
    }

    public BranchUniversalObject setContentDescription(String description) {
        mContentDescription = description;
        return this;
    }

    public BranchUniversalObject setContentImageUrl(String imageUrl) {
        mContentImageUrl = imageUrl;
        return this;
    }

    public BranchUniversalObject setContentIndexingMode(CONTENT_INDEX_MODE indexMode) {
        return this;
    }

    public BranchUniversalObject setLocalIndexMode(CONTENT_INDEX_MODE localIndexMode) {
        return this;
    }

    public BranchUniversalObject setContentMetadata(ContentMetadata metadata) {
        mContentMetadata = metadata;
        return this;
    }

    /**
     * Content fields come first in the query, so control parameters of the same name (the Open
     * Graph ones) replace them. The listener is answered on the main looper.
     */
    public void generateShortUrl(Context context, LinkProperties linkProperties,
                                 final Branch.BranchLinkCreateListener callback) {
        Map<String, String> query = new LinkedHashMap<>();
        query.put("~stage", linkProperties.getStage());
        putIfSet(query, "$canonical_identifier", mCanonicalIdentifier);
        putIfSet(query, "$og_title", mTitle);
        putIfSet(query, "$og_description", mContentDescription);
        putIfSet(query, "$og_image_url", mContentImageUrl);
        query.putAll(mContentMetadata.getCustomMetadata());
        query.putAll(linkProperties.getControlParams());

        Uri.Builder builder = new Uri.Builder().scheme("https").authority("link.example")
                .appendPath(linkProperties.getChannel())
                .appendPath(linkProperties.getFeature());
        for (Map.Entry<String, String> entry : query.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        final String url = builder.build().toString();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onLinkCreate(url, null);
            }
        });
    }

    private static void putIfSet(Map<String, String> query, String key, String value) {
        if (value != null) {
            query.put(key, value);
        }
    }
}
