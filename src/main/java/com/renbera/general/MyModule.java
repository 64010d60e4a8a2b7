/*
 * Plain data holder for one configuration module. Gson fills it from the configuration JSON by
 * field name, and other code reads it through getters and setters. Modules nest through
 * subModules: ConfigurationManager searches them depth first, and the navigation drawer shows one
 * level of them. ModuleLauncher uses moduleType to choose the screen. It passes id, moduleTitle,
 * headerImage, url, calendarList and listingId on as that screen needs them.
 */
package com.renbera.general;

import com.renbera.general.api.Url;

import java.util.ArrayList;

/**
 * A module of the app configuration; moduleType decides which screen opens it.
 */
public class MyModule {
    /**
     * getSingleModule matches this with equals, so a module with a null id is never found by id.
     */
    private String id;
    private String moduleTitle;
    /**
     * ModuleLauncher compares this as an exact string. An unknown or null type opens nothing and
     * returns null.
     */
    private String moduleType;
    private String moduleTile;
    private String moduleTileWide;
    private boolean wideTile;
    /**
     * Web views get only urlLink, while responsive web gets the whole Url in a list. A null url
     * becomes an empty list there.
     */
    private Url url;
    /**
     * Null when the JSON has no sub-modules. The drawer and the id search both treat null as none.
     */
    private ArrayList<MyModule> subModules;
    private String headerImage;
    /**
     * Read only for the listing type, where it picks the listing by id.
     */
    private String listingId;
    /**
     * Sent to the calendar screen as an extra.
     */
    private boolean calendarList;
    private boolean hideDates;
    private String thumbnail;
    private String createdDate;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getModuleTitle() {
        return moduleTitle;
    }

    public void setModuleTitle(String moduleTitle) {
        this.moduleTitle = moduleTitle;
    }

    public String getModuleType() {
        return moduleType;
    }

    public void setModuleType(String moduleType) {
        this.moduleType = moduleType;
    }

    public String getModuleTile() {
        return moduleTile;
    }

    public void setModuleTile(String moduleTile) {
        this.moduleTile = moduleTile;
    }

    public String getModuleTileWide() {
        return moduleTileWide;
    }

    public void setModuleTileWide(String moduleTileWide) {
        this.moduleTileWide = moduleTileWide;
    }

    public boolean isWideTile() {
        return wideTile;
    }

    public void setWideTile(boolean wideTile) {
        this.wideTile = wideTile;
    }

    public Url getUrl() {
        return url;
    }

    public void setUrl(Url url) {
        this.url = url;
    }

    public ArrayList<MyModule> getSubModules() {
        return subModules;
    }

    public void setSubModules(ArrayList<MyModule> subModules) {
        this.subModules = subModules;
    }

    public String getHeaderImage() {
        return headerImage;
    }

    public void setHeaderImage(String headerImage) {
        this.headerImage = headerImage;
    }

    public String getListingId() {
        return listingId;
    }

    public void setListingId(String listingId) {
        this.listingId = listingId;
    }

    public boolean isCalendarList() {
        return calendarList;
    }

    public void setCalendarList(boolean calendarList) {
        this.calendarList = calendarList;
    }

    public boolean isHideDates() {
        return hideDates;
    }

    public void setHideDates(boolean hideDates) {
        this.hideDates = hideDates;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }
}
