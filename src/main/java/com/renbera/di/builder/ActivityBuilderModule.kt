/*
 * Tells Dagger's Android support which activities get their own subcomponent, so AndroidInjection
 * can fill their @Inject fields. Each @ContributesAndroidInjector method names one activity type.
 * Dagger binds a factory for that type into the map a DispatchingAndroidInjector reads. An
 * activity missing from this list cannot be injected that way.
 */
package com.renbera.di.builder

import com.renbera.general.LaunchActivity
import com.renbera.general.home.HomeActivity
import com.renbera.modules.calendarfeed.CalendarEventActivity
import com.renbera.modules.factsfamily.auth.FactsAuthActivity
import com.renbera.modules.factsfamily.responsiveweb.ResponsiveWebActivity
import com.renbera.modules.groups.GroupsActivity
import com.renbera.modules.interactivevideo.InteractiveVideoActivity
import com.renbera.modules.listing.ListingHomeActivity
import com.renbera.modules.videofeed.VideoFeedActivity

import dagger.Module
import dagger.android.ContributesAndroidInjector

/**
 * An injector for every activity that calls AndroidInjection.
 */
@Module
abstract class ActivityBuilderModule {

    /**
     * Only the return type counts: the method is never called, and its name just labels the
     * subcomponent.
     */
    @ContributesAndroidInjector
    abstract fun launchActivity(): LaunchActivity

    @ContributesAndroidInjector
    abstract fun homeActivity(): HomeActivity

    @ContributesAndroidInjector
    abstract fun groupsActivity(): GroupsActivity

    @ContributesAndroidInjector
    abstract fun calendarEventActivity(): CalendarEventActivity

    @ContributesAndroidInjector
    abstract fun interactiveVideoActivity(): InteractiveVideoActivity

    @ContributesAndroidInjector
    abstract fun listingHomeActivity(): ListingHomeActivity

    @ContributesAndroidInjector
    abstract fun responsiveWebActivity(): ResponsiveWebActivity

    @ContributesAndroidInjector
    abstract fun factsAuthActivity(): FactsAuthActivity

    @ContributesAndroidInjector
    abstract fun videoFeedActivity(): VideoFeedActivity
}
