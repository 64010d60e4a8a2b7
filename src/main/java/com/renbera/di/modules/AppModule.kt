/*
 * Acts as the root Dagger module: it pulls in the media, injection, activity, fragment, network
 * and chat modules and supplies app-wide objects built from the Application. Context,
 * SharedPreferences and SharedPrefsHelper are singletons; the current app and AuthStateManager are
 * produced anew on each injection.
 */
package com.renbera.di.modules

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

import com.renbera.di.builder.ActivityBuilderModule
import com.renbera.di.builder.FragmentBuilderModule
import com.renbera.general.Aware3Application
import com.renbera.helpers.SharedPreferences.SharedPrefsHelper
import com.renbera.helpers.SharedPreferences.SharedPrefsHelperImpl
import com.renbera.modules.appsearch.AppObject
import com.renbera.modules.factsfamily.api.AuthStateManager

import dagger.Module
import dagger.Provides
import dagger.android.AndroidInjectionModule

import javax.inject.Singleton

@Module(includes = [MediaPlayerModule::class,
    AndroidInjectionModule::class,
    ActivityBuilderModule::class,
    FragmentBuilderModule::class,
    NetworkModule::class,
    ChatModule::class])
/**
 * Dagger cannot instantiate a module with constructor arguments, so this one must be created with
 * the Application and handed to the component when it is built.
 */
class AppModule constructor(application: Application) {

    private val context: Context = application

    @Provides
    @Singleton
    fun provideContext(): Context {
        return context
    }

    @Provides
    @Singleton
    fun providesSharedPreferences(context: Context?): SharedPreferences {
        return PreferenceManager.getDefaultSharedPreferences(context)
    }

    @Provides
    @Singleton
    fun providesSharedPrefsHelper(context: Context?): SharedPrefsHelper {
        return SharedPrefsHelperImpl(context)
    }

    /**
     * The cast throws ClassCastException unless the Application is an Aware3Application; because
     * this is unscoped, each injection reads currentApp at that moment and may get null.
     */
    @Provides
    fun provideCurrentApp(): AppObject? {
        return (context as Aware3Application).currentApp
    }

    @Provides
    fun getAuthStateManager(context: Context?): AuthStateManager {
        return AuthStateManager(context)
    }

}
