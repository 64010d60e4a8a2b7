/*
 * Starts the app and holds session state in memory for every screen. onCreate runs in a fixed
 * order: it publishes the instance and loads the configuration, taking its current app as the
 * starting value. It then restores a saved profile from default shared preferences as JSON, and
 * finally builds the Dagger graph and injects itself. Only the profile is persisted; the current
 * app and listing are lost when the process ends. ModuleLauncher sets the current listing before
 * opening the listing screen.
 */
package com.renbera.general;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.gson.Gson;
import com.renbera.configuration.ConfigurationManager;
import com.renbera.di.component.DaggerAppComponent;
import com.renbera.di.modules.AppModule;
import com.renbera.modules.appsearch.AppObject;
import com.renbera.modules.listing.model.ListingInfo;
import com.renbera.modules.profile.api.model.EndUser;

import javax.inject.Inject;

import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.HasActivityInjector;

/**
 * The application: loads the configuration, builds the dependency graph and keeps the session
 * state (current app, signed-in profile, current listing).
 */
public class Aware3Application extends Application implements HasActivityInjector {
    private static final String PROFILE_KEY = "profile";
    private static Aware3Application instance;

    @Inject
    DispatchingAndroidInjector<Activity> activityInjector;

    /**
     * Starts as the configuration's app. setCurrentApp replaces it in memory only.
     */
    private AppObject currentApp;
    private EndUser profile;
    private ListingInfo currentListing;

    public static Aware3Application getAppContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first so getAppContext works for everything onCreate triggers later. It returns null
        // before onCreate runs.
        instance = this;
        ConfigurationManager configuration = ConfigurationManager.getInstance();
        configuration.load(this);
        // Read after load, so it holds the configured app, or null when load failed.
        currentApp = configuration.getCurrentApp();
        String storedProfile = getPreferences().getString(PROFILE_KEY, null);
        if (storedProfile != null) {
            // Gson turns the JSON that setProfile wrote back into an EndUser.
            profile = new Gson().fromJson(storedProfile, EndUser.class);
        }
        // Fills activityInjector, which activityInjector() hands to AndroidInjection for each
        // activity.
        DaggerAppComponent.builder().appModule(new AppModule(this)).build().inject(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new AppLifecycleObserver(this));
        LogUtils.setContext(this);
    }

    @Override
    public AndroidInjector<Activity> activityInjector() {
        return activityInjector;
    }

    public AppObject getCurrentApp() {
        return currentApp;
    }

    public void setCurrentApp(AppObject currentApp) {
        this.currentApp = currentApp;
    }

    public EndUser getProfile() {
        return profile;
    }

    /**
     * Kept in preferences, so the signed-in end user survives a restart.
     */
    public void setProfile(EndUser profile) {
        this.profile = profile;
        // apply writes asynchronously. Gson turns a null profile into the text "null" rather than
        // removing the key, and that text reads back as null on the next start.
        getPreferences().edit().putString(PROFILE_KEY, new Gson().toJson(profile)).apply();
    }

    public ListingInfo getCurrentListing() {
        return currentListing;
    }

    public void setCurrentListing(ListingInfo currentListing) {
        this.currentListing = currentListing;
    }

    /**
     * Returns the same default preferences file on each call, so setProfile and onCreate use one
     * key in one place.
     */
    private SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(this);
    }
}
