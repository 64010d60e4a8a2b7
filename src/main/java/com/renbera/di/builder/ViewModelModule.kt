/*
 * Builds, for Dagger, a map from view model class to a provider of that view model. It also binds
 * ViewModelFactory as the app's ViewModelProvider.Factory. Each @Binds @IntoMap method adds one
 * entry keyed by its @ViewModelKey. Dagger supplies each argument from that view model's @Inject
 * constructor or another binding. A view model missing from this list has no entry in the map.
 */
package com.renbera.di.builder

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.renbera.general.viewmodels.FeatureViewModel
import com.renbera.general.viewmodels.LaunchViewModel
import com.renbera.modules.calendarfeed.viewmodel.CalendarEventViewModel
import com.renbera.modules.factsfamily.auth.viewmodel.FactsAuthViewModel
import com.renbera.modules.factsfamily.responsiveweb.viewmodel.ResponsiveWebViewModel
import com.renbera.modules.groups.viewmodel.GroupsViewModel
import com.renbera.modules.interactivevideo.viewmodel.InteractiveVideoViewModel
import com.renbera.modules.notifications.viewmodel.NotificationsViewModel

import dagger.Binds
import dagger.Module
import dagger.multibindings.IntoMap

/**
 * The view models ViewModelFactory can create, keyed by class.
 */
@Module
abstract class ViewModelModule {

    /**
     * Code that asks for the ViewModelProvider.Factory interface receives ViewModelFactory, with
     * no provider method needed.
     */
    @Binds
    abstract fun bindViewModelFactory(factory: ViewModelFactory): ViewModelProvider.Factory

    /**
     * The key must be the class of the bound view model, or a lookup by that class finds a
     * different entry or none. Two methods with the same key make Dagger fail at build time.
     */
    @Binds
    @IntoMap
    @ViewModelKey(LaunchViewModel::class)
    abstract fun bindLaunchViewModel(viewModel: LaunchViewModel): ViewModel

    /**
     * FeatureActivity returns this type from getViewModelType unless setViewModelType gives a
     * subclass. Such a subclass needs its own entry here.
     */
    @Binds
    @IntoMap
    @ViewModelKey(FeatureViewModel::class)
    abstract fun bindFeatureViewModel(viewModel: FeatureViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(GroupsViewModel::class)
    abstract fun bindGroupsViewModel(viewModel: GroupsViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(CalendarEventViewModel::class)
    abstract fun bindCalendarEventViewModel(viewModel: CalendarEventViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(InteractiveVideoViewModel::class)
    abstract fun bindInteractiveVideoViewModel(viewModel: InteractiveVideoViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(NotificationsViewModel::class)
    abstract fun bindNotificationsViewModel(viewModel: NotificationsViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(ResponsiveWebViewModel::class)
    abstract fun bindResponsiveWebViewModel(viewModel: ResponsiveWebViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(FactsAuthViewModel::class)
    abstract fun bindFactsAuthViewModel(viewModel: FactsAuthViewModel): ViewModel
}
