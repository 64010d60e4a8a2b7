package com.renbera.helpers

import com.renbera.general.R
import com.bumptech.glide.annotation.GlideExtension
import com.bumptech.glide.annotation.GlideOption
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.BaseRequestOptions

@GlideExtension
object Aware3GlideExtension {
    @GlideOption
    @JvmStatic
    fun homeTile(options: BaseRequestOptions<*>): BaseRequestOptions<*> {
        // Request options for home tiles: a 10000 ms timeout, a dot shown while loading or for a
        // null model, an X on error, and no disk cache, so each load fetches again.
        return options
            .timeout(10000)
            .placeholder(R.drawable.dot)
            .fallback(R.drawable.dot)
            .error(R.drawable.ic_x)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
    }
}
