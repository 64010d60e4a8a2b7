package com.renbera.general

import androidx.appcompat.app.AppCompatActivity

/**
 * Base of the plain screens that host fragments without a view model (the web view).
 */
open class CoreActivity : AppCompatActivity()
