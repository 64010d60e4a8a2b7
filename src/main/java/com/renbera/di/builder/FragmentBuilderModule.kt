/*
 * Gives each listed fragment type its own subcomponent, so AndroidSupportInjection can fill the
 * fragment's @Inject fields. It follows the same pattern as the activity list.
 * AndroidSupportInjection finds its injector through an enclosing fragment, the activity or the
 * application. Whichever of these hosts a fragment must therefore expose an injector that includes
 * this module. A fragment missing from this list cannot be injected that way.
 */
package com.renbera.di.builder

import com.renbera.general.fragments.HeaderFragment
import com.renbera.modules.calendarfeed.CalendarGridFragment
import com.renbera.modules.factsfamily.responsiveweb.ResponsiveWebFragment
import com.renbera.modules.groups.fragment.AllGroupsFragment
import com.renbera.modules.groups.fragment.GroupDetailFragment
import com.renbera.modules.groups.fragment.GroupSearchResultsFragment
import com.renbera.modules.groups.fragment.GroupsTabHostFragment
import com.renbera.modules.groups.fragment.JoinedGroupDetailFragment
import com.renbera.modules.groups.fragment.MyGroupsFragment
import com.renbera.modules.interactivevideo.fragment.InteractiveContentFragment
import com.renbera.modules.interactivevideo.fragment.InteractiveVideoViewerFragment
import com.renbera.modules.notifications.NotificationsFragment

import dagger.Module
import dagger.android.ContributesAndroidInjector

/**
 * An injector for every fragment that calls AndroidSupportInjection.
 */
@Module
abstract class FragmentBuilderModule {

    @ContributesAndroidInjector
    abstract fun headerFragment(): HeaderFragment

    @ContributesAndroidInjector
    abstract fun allGroupsFragment(): AllGroupsFragment

    @ContributesAndroidInjector
    abstract fun myGroupsFragment(): MyGroupsFragment

    @ContributesAndroidInjector
    abstract fun groupDetailFragment(): GroupDetailFragment

    @ContributesAndroidInjector
    abstract fun joinedGroupDetailFragment(): JoinedGroupDetailFragment

    @ContributesAndroidInjector
    abstract fun groupSearchResultsFragment(): GroupSearchResultsFragment

    @ContributesAndroidInjector
    abstract fun groupsTabHostFragment(): GroupsTabHostFragment

    @ContributesAndroidInjector
    abstract fun calendarGridFragment(): CalendarGridFragment

    @ContributesAndroidInjector
    abstract fun interactiveVideoViewerFragment(): InteractiveVideoViewerFragment

    @ContributesAndroidInjector
    abstract fun interactiveContentFragment(): InteractiveContentFragment

    /**
     * Each method's return type picks the fragment. Two methods returning the same type make
     * Dagger fail at build time.
     */
    @ContributesAndroidInjector
    abstract fun responsiveWebFragment(): ResponsiveWebFragment

    @ContributesAndroidInjector
    abstract fun notificationsFragment(): NotificationsFragment
}
