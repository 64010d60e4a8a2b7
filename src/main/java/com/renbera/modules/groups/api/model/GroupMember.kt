package com.renbera.modules.groups.api.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.fasterxml.jackson.annotation.JsonProperty
import com.github.jasminb.jsonapi.annotations.Id
import com.github.jasminb.jsonapi.annotations.Type

/**
 * A member or leader of a group; the id is the member's end user id.
 */
@Type("group-members")
@JsonIgnoreProperties(ignoreUnknown = true)
class GroupMember(@field:Id val id: String? = null) {

    /**
     * JSON attribute keys are snake_case, hence the explicit names. Unknown attributes are
     * ignored.
     */
    @JsonProperty("first_name")
    var firstName: String? = null

    @JsonProperty("last_name")
    var lastName: String? = null
}
