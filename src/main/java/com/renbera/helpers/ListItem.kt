package com.renbera.helpers

/**
 * A row of a list adapter: its layout id doubles as the view type.
 */
interface ListItem {
    /**
     * Used directly as the view type, so items with the same layout id share recycled views.
     */
    val itemType: Int
    val data: Any
}
