package com.renbera.di.modules

import android.content.Context

import com.renbera.modules.chat.ChatManager
import com.renbera.modules.chat.ChatRepository

import dagger.Module
import dagger.Provides

@Module
class ChatModule  {

    /**
     * Unscoped, but always hands back the same ChatManager instance.
     */
    @Provides
    fun getConfigRepository(context: Context?): ChatRepository {
        return ChatManager.getInstance()
    }
}
