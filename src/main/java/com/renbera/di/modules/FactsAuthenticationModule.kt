/*
 * Supplies AppAuth objects for the Facts login flow, each built fresh per injection from the
 * context.
 */
package com.renbera.di.modules

import android.content.Context

import com.renbera.modules.factsfamily.api.AuthConfiguration

import dagger.Module
import dagger.Provides

import net.openid.appauth.AuthorizationService

@Module
class FactsAuthenticationModule {

    @Provides
    fun getAuthConfiguration(context: Context?): AuthConfiguration {
        return AuthConfiguration(context)
    }

    @Provides
    fun getAuthorizationService(context: Context?): AuthorizationService {
        // Throws NullPointerException if the context is null.
        return AuthorizationService(context!!)
    }

}
