package com.renbera.modules.groups.viewmodel

import com.renbera.modules.groups.api.model.Group

/**
 * Singleton function object, so it can be passed wherever a (Group) -> String? is expected.
 */
object GroupNameSelector : (Group) -> String? {
    override fun invoke(group: Group): String? = group.groupName
}
