/*
 * Exposes a group's about text as a reusable selector function.
 */
package com.renbera.modules.groups.viewmodel

import com.renbera.modules.groups.api.model.Group

object GroupAboutSelector : (Group) -> String? {
    override fun invoke(group: Group): String? = group.about
}
