/*
 * Supplies one InternalMediaPlayer per including component, created on first request.
 */
package com.renbera.di.modules

import com.renbera.modules.audio.InternalMediaPlayer

import dagger.Module
import dagger.Provides

import javax.inject.Singleton

@Module
class MediaPlayerModule {

    @Provides
    @Singleton
    fun provideMediaPlayer(): InternalMediaPlayer {
        return InternalMediaPlayer()
    }
}
