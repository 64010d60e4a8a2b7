package com.renbera.modules.groups.api.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.github.jasminb.jsonapi.annotations.Id
import com.github.jasminb.jsonapi.annotations.Type

/**
 * An invitation to a group, as the groups manager status may include it.
 */
@Type("group-invites")
@JsonIgnoreProperties(ignoreUnknown = true)
class GroupInvite(@field:Id val id: String? = null)
