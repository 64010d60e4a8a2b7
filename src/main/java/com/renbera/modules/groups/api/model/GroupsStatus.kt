package com.renbera.modules.groups.api.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.github.jasminb.jsonapi.annotations.Id
import com.github.jasminb.jsonapi.annotations.Relationship
import com.github.jasminb.jsonapi.annotations.Type

/**
 * The groups manager's status: the app's group requests waiting for approval, every user's.
 */
@Type("groups-status")
@JsonIgnoreProperties(ignoreUnknown = true)
class GroupsStatus(@field:Id val id: String? = null) {

    /**
     * Null, not an empty list, when no requests relationship comes back. Each request's user tells
     * whose it is.
     */
    @Relationship("requests")
    var requests: List<GroupRequest>? = null
}
