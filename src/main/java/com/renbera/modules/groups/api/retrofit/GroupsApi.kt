/*
 * Declares Retrofit calls on the groups endpoints, typed with the JSON:API JSONAPIDocument
 * wrapper, RxJava Observables, or a plain Call. The token goes in the
 * Constants.AUTH_TOKEN_HEADER_KEY header; Retrofit omits a header whose value is null, so a null
 * token sends the request without it.
 */
package com.renbera.modules.groups.api.retrofit

import com.renbera.general.Constants
import com.renbera.modules.groups.api.model.Group
import com.renbera.modules.groups.api.model.GroupRequest
import com.renbera.modules.groups.api.model.GroupsStatus
import com.renbera.modules.groups.api.model.JoinGroupRequest
import com.github.jasminb.jsonapi.JSONAPIDocument
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.QueryMap

/**
 * The groups API of the app's server (paths relative to Constants.getBaseUrl); every call carries
 * the app's token.
 */
interface GroupsApi {

    @GET("api/v2/groups")
    fun getAllGroups(@Header(Constants.AUTH_TOKEN_HEADER_KEY) token: String?): Observable<JSONAPIDocument<List<Group>>>

    /**
     * This uses the same path as getAllGroups; each map entry becomes one query parameter, so an
     * empty map sends the same request as getAllGroups.
     */
    @GET("api/v2/groups")
    fun searchGroups(
        @QueryMap filters: Map<String, String>,
        @Header(Constants.AUTH_TOKEN_HEADER_KEY) token: String?
    ): Observable<JSONAPIDocument<List<Group>>>

    /**
     * The join body is a JSON:API document wrapping JoinGroupRequest, sent without an id.
     */
    @POST("api/v2/groups/{groupId}/group-requests")
    fun createGroupRequest(
        @Header(Constants.AUTH_TOKEN_HEADER_KEY) token: String?,
        @Path("groupId") groupId: String,
        @Body request: JSONAPIDocument<JoinGroupRequest?>
    ): Observable<JSONAPIDocument<List<GroupRequest>>>

    /**
     * Response<Void> exposes the status code without parsing a body, so the caller decides success
     * from it.
     */
    @DELETE("api/v2/groups/{groupId}/members/{endUserId}")
    fun leaveGroup(
        @Header(Constants.AUTH_TOKEN_HEADER_KEY) token: String?,
        @Path("groupId") groupId: String,
        @Path("endUserId") endUserId: String
    ): Observable<Response<Void>>

    @GET("api/v2/groups/{groupId}/group-requests")
    fun getAllGroupRequestsForGroup(
        @Header(Constants.AUTH_TOKEN_HEADER_KEY) token: String?,
        @Path("groupId") groupId: String
    ): Observable<JSONAPIDocument<List<GroupRequest>>>

    /**
     * getAllGroupsStatus hits the same path but returns a Call, which sends nothing until executed
     * or enqueued.
     */
    @GET("api/v2/groups/manage")
    fun manageGroups(@Header(Constants.AUTH_TOKEN_HEADER_KEY) token: String?): Observable<JSONAPIDocument<GroupsStatus>>

    /** The same status as manageGroups, as the raw body for callers that parse it themselves. */
    @GET("api/v2/groups/manage")
    fun getAllGroupsStatus(@Header(Constants.AUTH_TOKEN_HEADER_KEY) token: String?): Call<ResponseBody>
}
