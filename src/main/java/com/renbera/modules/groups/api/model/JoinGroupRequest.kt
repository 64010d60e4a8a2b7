package com.renbera.modules.groups.api.model

import com.fasterxml.jackson.annotation.JsonProperty
import com.github.jasminb.jsonapi.annotations.Id
import com.github.jasminb.jsonapi.annotations.Type

/**
 * Body of a join request; it has no id until the server creates the group request.
 */
@Type("join-group-requests")
class JoinGroupRequest(@field:Id val id: String? = null) {

    /**
     * Sent as the attribute "end_user_id". The server assigns the id.
     */
    @JsonProperty("end_user_id")
    var endUserId: String? = null
}
