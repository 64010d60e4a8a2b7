/*
 * Creates ViewModels for a ViewModelProvider from a Dagger-supplied map of ViewModel class to
 * Provider, so ViewModels with injected dependencies are built on demand. The create method looks
 * up the exact class first, then any registered subclass, and throws when neither is found.
 */
package com.renbera.di.builder

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.renbera.general.Log

import javax.inject.Inject
import javax.inject.Provider
import javax.inject.Singleton

@Singleton
class ViewModelFactory @Inject
constructor(
    private val creators: Map<Class<out ViewModel>,
            @JvmSuppressWildcards Provider<ViewModel>>
) : ViewModelProvider.Factory {

    var instanceCount = 0

    init {
        instanceCount++
        Log.d("ViewModelFactory", "ViewModelFactory instance:  $instanceCount")
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        var creator: Provider<out ViewModel>? = creators[modelClass]
        if (creator == null) {
            // Fall back to a provider registered for a subclass of the requested class
            for ((key, value) in creators) {
                // Matches when the key is the requested class or a subclass of it; the first match
                // in the map's iteration order wins.
                if (modelClass.isAssignableFrom(key)) {
                    creator = value
                    break
                }
            }
        }
        if (creator == null) {
            throw IllegalArgumentException("unknown model class $modelClass")
        }

        return try {
            creator.get() as T
        } catch (e: Exception) {
            throw IllegalStateException(e)
        }

    }
}
