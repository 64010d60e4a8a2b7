package com.renbera.modules.profile.api

/**
 * Retrofit interface of the end user profile service (provided by NetworkModule; no calls yet).
 */
interface ProfileApi
