package com.renbera.configuration;

import com.renbera.general.MyModule;
import com.renbera.modules.appsearch.AppObject;
import com.renbera.modules.listing.model.ListingInfo;

import java.util.List;

/**
 * Read access to the app configuration: home info, modules, the current app and listings.
 */
public interface ConfigurationRepository {
    HomeInfo getHomeInfo();

    List<MyModule> getModules();

    /**
     * Null when no module has the id.
     */
    MyModule getSingleModule(String id);

    AppObject getCurrentApp();

    /**
     * Null when no listing has the id.
     */
    ListingInfo getListing(String id);
}
