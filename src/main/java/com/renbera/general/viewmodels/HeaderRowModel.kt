package com.renbera.general.viewmodels

/**
 * A section header row of a list: its title and icon (both absent for a blank row).
 */
class HeaderRowModel(val title: String? = null, val iconDrawable: Int? = null)
