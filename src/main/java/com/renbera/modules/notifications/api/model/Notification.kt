package com.renbera.modules.notifications.api.model

import com.fasterxml.jackson.annotation.JsonProperty
import com.github.jasminb.jsonapi.annotations.Id
import com.github.jasminb.jsonapi.annotations.Type

/**
 * A notification sent to the app's users; the "notifications" type name must match the JSON:API
 * resource type.
 */
@Type("notifications")
class Notification {

    @field:Id
    var id: String? = null

    var message: String? = null

    /**
     * The service sends snake_case created_at. It is kept as a string and parsed only when
     * displayed.
     */
    @JsonProperty("created_at")
    var createdAt: String? = null
}
