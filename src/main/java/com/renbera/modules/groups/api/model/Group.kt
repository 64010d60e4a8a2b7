/*
 * Maps one JSON:API resource of type "groups": the id comes from the resource id, members and
 * leader come from relationships, and the rest are snake_case attributes. Dates are kept as the
 * raw strings the server sends. Fields marked @JsonIgnore are never read from or written to JSON;
 * they hold the list's join and save state for this object alone.
 */
package com.renbera.modules.groups.api.model

import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonProperty
import com.github.jasminb.jsonapi.annotations.Id
import com.github.jasminb.jsonapi.annotations.Relationship
import com.github.jasminb.jsonapi.annotations.Type

@Type("groups")
class Group(@field:Id val id: String? = null) {

    /**
     * Members and leader are filled only if the response includes or links those related
     * resources; otherwise they stay null.
     */
    @Relationship("members")
    var members: List<GroupMember>? = null

    @Relationship("leader")
    var leader: GroupMember? = null

    @JsonProperty("about")
    var about: String? = null

    @JsonProperty("additional_details")
    var additionalDetails: String? = null

    @JsonProperty("app_id")
    var appId: String? = null

    @JsonProperty("archived_at")
    var archivedAt: String? = null

    @JsonProperty("calendar")
    var calendar: String? = null

    @JsonProperty("capacity")
    var capacity: Int? = null

    @JsonProperty("chat_enabled")
    var chatEnabled: Boolean? = null

    @JsonProperty("created_at")
    var createdAt: String? = null

    @JsonProperty("disabled_at")
    var disabledAt: String? = null

    @JsonProperty("enrollment_close_at")
    var enrollmentCloseAt: String? = null

    @JsonProperty("enrollment_open_at")
    var enrollmentOpenAt: String? = null

    @JsonProperty("group_name")
    var groupName: String? = null

    @JsonProperty("has_unlimited_capacity")
    var hasUnlimitedCapacity: Boolean? = null

    @JsonProperty("image")
    var image: Int? = null

    @JsonProperty("is_private")
    var isPrivate: Boolean? = null

    @JsonProperty("leader_contact_settings")
    var leaderContactSetting: LeaderContactSettings? = null

    @JsonProperty("leader_email")
    var leaderEmail: String? = null

    @JsonProperty("leader_phone")
    var leaderPhone: String? = null

    @JsonProperty("modified_at")
    var modifiedAt: String? = null

    @JsonProperty("snippet")
    var snippet: String? = null

    @JsonProperty("tag")
    var tag: Int? = null

    /**
     * A new Group starts joinable, not joined, not requested and not saved, with the button label
     * "Join". Code that shows the group must set these itself, since parsing never changes them.
     */
    @JsonIgnore
    var isJoinEnabled =true

    @JsonIgnore
    var isJoined = false


    @JsonIgnore
    var joinButtonText = "Join"


    @JsonIgnore
    var recentlyJoined = false


    @JsonIgnore
    var isRequested = false


    @JsonIgnore
    var isSaved = false
}
