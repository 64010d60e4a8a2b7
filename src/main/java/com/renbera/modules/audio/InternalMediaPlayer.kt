package com.renbera.modules.audio

/**
 * The app's one media player, handed to every screen; no screen plays audio through it yet.
 */
class InternalMediaPlayer
