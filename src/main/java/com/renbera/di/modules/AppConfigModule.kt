/*
 * Binds ConfigurationRepository to the object returned by ConfigurationManager.getInstance(),
 * which the component then holds as a singleton.
 */
package com.renbera.di.modules

import android.content.Context

import com.renbera.configuration.ConfigurationManager
import com.renbera.configuration.ConfigurationRepository

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

@Module
class AppConfigModule {

    @Provides
    @Singleton
    fun getConfigRepository(context: Context?): ConfigurationRepository {
        return ConfigurationManager.getInstance()
    }
}
