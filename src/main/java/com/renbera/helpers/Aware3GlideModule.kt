package com.renbera.helpers

import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule

/**
 * Makes Glide's annotation processor generate GlideApp (with Aware3GlideExtension's options).
 */
@GlideModule
class Aware3GlideModule : AppGlideModule()
