/*
 * A JSON:API resource of type "group-requests" whose id comes from the document and whose group
 * and user are filled from relationships; unknown attributes are ignored and absent relationships
 * stay null.
 */
package com.renbera.modules.groups.api.model

import com.renbera.modules.ccb.model.events.User
import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.github.jasminb.jsonapi.annotations.Id
import com.github.jasminb.jsonapi.annotations.Relationship
import com.github.jasminb.jsonapi.annotations.Type

/**
 * A user's request to join a group.
 */
@Type("group-requests")
@JsonIgnoreProperties(ignoreUnknown = true)
class GroupRequest(@field:Id val id: String? = null) {

    @Relationship("group")
    var group: Group? = null

    @Relationship("user")
    var user: User? = null
}
