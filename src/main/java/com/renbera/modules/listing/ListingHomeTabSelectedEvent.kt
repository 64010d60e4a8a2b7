package com.renbera.modules.listing

/**
 * Posted on EventBus when a listing home tab is selected; position is the tab's index.
 */
class ListingHomeTabSelectedEvent(@JvmField val position: Int)
