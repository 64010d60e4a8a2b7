/*
 * Root Dagger graph for the app, built once in Aware3Application.onCreate. Its modules supply the
 * bindings.
 */
package com.renbera.di.component

import com.renbera.di.builder.ViewModelModule
import com.renbera.di.modules.AppConfigModule
import com.renbera.di.modules.AppModule
import com.renbera.di.modules.FactsAuthenticationModule
import com.renbera.general.Aware3Application

import dagger.Component
import dagger.android.AndroidInjectionModule

import javax.inject.Singleton

@Singleton
@Component(modules = [AndroidInjectionModule::class, AppModule::class, AppConfigModule::class,
    FactsAuthenticationModule::class, ViewModelModule::class])
interface AppComponent {
    fun inject(application: Aware3Application)
}
