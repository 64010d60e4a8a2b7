package com.renbera.modules.groups.api.model

import com.fasterxml.jackson.annotation.JsonIgnoreProperties

/**
 * The leader_contact_settings object of a group's attributes; the app reads none of its values.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class LeaderContactSettings
