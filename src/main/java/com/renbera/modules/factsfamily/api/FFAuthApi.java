package com.renbera.modules.factsfamily.api;

/**
 * Retrofit API of the FACTS accounts host; sign-in itself goes through AppAuth, so nothing is
 * called on it yet.
 */
public interface FFAuthApi {
}
