package com.renbera.modules.interactivevideo.api.model

import com.github.jasminb.jsonapi.annotations.Id
import com.github.jasminb.jsonapi.annotations.Type

/**
 * An interactive video module's embed code; embedHtml is blank when the bundled player page is meant.
 */
@Type("interactive-video")
class InteractiveVideo {

    @field:Id
    var id: String? = null

    var type: String? = null

    var embedHtml: String? = null
}
