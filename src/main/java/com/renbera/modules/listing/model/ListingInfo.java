package com.renbera.modules.listing.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A listing of the app configuration: its info page (name, description, image), its info tab and
 * its features. moreFeatures is filled by ListingHomeActivity when the more tab is shown.
 */
public class ListingInfo {
    private String id;
    private String name;
    private String description;
    private String image;
    private String infoTabName;
    private String infoTabIcon;
    /**
     * These are the inbox header images. The Wide one is used on tablets when present.
     */
    private String notificationHeaderImage;
    private String notificationHeaderImageWide;
    private List<ListingFeature> features = new ArrayList<>();
    /**
     * transient means serializers that honour it, such as Gson by default, neither read nor write
     * this field. It is set at run time instead.
     */
    private transient List<ListingFeature> moreFeatures = new ArrayList<>();

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public String getInfoTabName() {
        return infoTabName;
    }

    public String getInfoTabIcon() {
        return infoTabIcon;
    }

    public String getNotificationHeaderImage() {
        return notificationHeaderImage;
    }

    public String getNotificationHeaderImageWide() {
        return notificationHeaderImageWide;
    }

    public List<ListingFeature> getFeatures() {
        return features;
    }

    public List<ListingFeature> getMoreFeatures() {
        return moreFeatures;
    }

    /**
     * The list is stored as given, not copied, so it stays shared with the caller.
     */
    public void setMoreFeatures(List<ListingFeature> moreFeatures) {
        this.moreFeatures = moreFeatures;
    }
}
