package com.renbera.modules.listing.model;

import com.renbera.general.api.Url;

import java.util.ArrayList;
import java.util.List;

/**
 * One feature of a listing (a tab or a row of the more page), read from the app configuration.
 * featureType is "profile", "chat", "inbox", "content-only", "url_listview", ...
 */
public class ListingFeature {
    /**
     * ListingMoreFragment.pageFor compares this as a plain string, and unmatched values get a
     * blank page.
     */
    private String featureType;
    private String featureTitle;
    private String featureIcon;
    private String chatTagId;
    private String contentOnlyConfig;
    /**
     * This starts empty, and pageFor indexes it without a null check.
     */
    private List<Url> pageUrls = new ArrayList<>();

    public String getFeatureType() {
        return featureType;
    }

    public String getFeatureTitle() {
        return featureTitle;
    }

    public String getFeatureIcon() {
        return featureIcon;
    }

    public String getChatTagId() {
        return chatTagId;
    }

    public String getContentOnlyConfig() {
        return contentOnlyConfig;
    }

    public List<Url> getPageUrls() {
        return pageUrls;
    }
}
