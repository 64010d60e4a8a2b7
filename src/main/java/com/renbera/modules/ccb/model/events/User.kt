package com.renbera.modules.ccb.model.events

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import com.github.jasminb.jsonapi.annotations.Id
import com.github.jasminb.jsonapi.annotations.Type

/**
 * The user a group request belongs to; the id is their end user id.
 */
@Type("users")
@JsonIgnoreProperties(ignoreUnknown = true)
class User(@field:Id val id: String? = null)
