/*
 * Supplies ChatRepository as the object returned by ChatManager.getInstance(); because it is
 * unscoped, that call repeats on every injection.
 */
package com.renbera.di.modules

import android.content.Context

import com.renbera.modules.chat.ChatManager
import com.renbera.modules.chat.ChatRepository

import dagger.Module
import dagger.Provides

@Module
class ChatModule  {

    @Provides
    fun getChatRepository(context: Context?): ChatRepository {
        return ChatManager.getInstance()
    }
}
