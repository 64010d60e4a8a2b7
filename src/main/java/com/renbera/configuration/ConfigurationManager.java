/*
 * Keeps one process-wide copy of the app configuration and answers lookups on it for the
 * ConfigurationRepository interface. Gson parses the copy from a JSON asset. Until load succeeds,
 * the getters see an empty Configuration: app and homeInfo are null and both lists are empty.
 * getSingleModule searches the whole module tree, sub-modules included, while getListing scans
 * only the flat listings list.
 */
package com.renbera.configuration;

import android.content.Context;

import com.google.gson.Gson;
import com.renbera.general.CommonUtilities;
import com.renbera.general.MyModule;
import com.renbera.modules.appsearch.AppObject;
import com.renbera.modules.listing.model.ListingInfo;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the app configuration, loaded once at start from the bundled configuration asset.
 */
public class ConfigurationManager implements ConfigurationRepository {
    /**
     * Opened through the AssetManager, so the file is read from the app's assets and decoded as
     * UTF-8.
     */
    private static final String CONFIGURATION_ASSET = "configuration.json";
    private static ConfigurationManager instance;

    /**
     * Starts as an empty instance so the getters work before load. load replaces the whole object
     * rather than merging into it.
     */
    private Configuration configuration = new Configuration();

    /**
     * Gson fills these fields by JSON key name. A key missing from the JSON keeps the
     * initializer's value, such as an empty list.
     */
    private static class Configuration {
        AppObject app;
        HomeInfo homeInfo;
        List<MyModule> modules = new ArrayList<>();
        List<ListingInfo> listings = new ArrayList<>();
    }

    /**
     * Creates the single instance lazily. It is synchronized so two threads calling at once cannot
     * create two instances.
     */
    public static synchronized ConfigurationManager getInstance() {
        if (instance == null) {
            instance = new ConfigurationManager();
        }
        return instance;
    }

    /**
     * Reads and parses the whole asset in one call. An IOException is logged and leaves the
     * previous configuration in place. Aware3Application calls this in onCreate before it reads
     * the current app.
     */
    public void load(Context context) {
        try (Reader reader = new InputStreamReader(context.getAssets().open(CONFIGURATION_ASSET), "UTF-8")) {
            configuration = new Gson().fromJson(reader, Configuration.class);
        } catch (IOException e) {
            CommonUtilities.logException(e);
        }
    }

    @Override
    public HomeInfo getHomeInfo() {
        return configuration.homeInfo;
    }

    @Override
    public List<MyModule> getModules() {
        return configuration.modules;
    }

    @Override
    public MyModule getSingleModule(String id) {
        return findModule(configuration.modules, id);
    }

    /**
     * Depth-first search: a module is checked before its sub-modules, and those before the
     * module's later siblings. For modules [A with sub-module B, then another B] and id "B", the
     * nested B is returned. A null list or null id gives null.
     */
    private MyModule findModule(List<MyModule> modules, String id) {
        if (modules == null || id == null) {
            return null;
        }
        for (MyModule module : modules) {
            if (id.equals(module.getId())) {
                return module;
            }
            MyModule found = findModule(module.getSubModules(), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Override
    public AppObject getCurrentApp() {
        return configuration.app;
    }

    @Override
    public ListingInfo getListing(String id) {
        // Returns the first listing whose id equals the given one. Listings with a null id are
        // skipped, and a null argument matches nothing.
        for (ListingInfo listing : configuration.listings) {
            if (listing.getId() != null && listing.getId().equals(id)) {
                return listing;
            }
        }
        return null;
    }
}
