/*
 * Wraps each groups endpoint of GroupsApi with the auth token from appObject and hands the result
 * back asynchronously. The Observer-based methods run the request on the io scheduler and deliver
 * to the caller's observer on the Android main thread. altGetGroupManager instead uses a Retrofit
 * callback, decodes the raw JSON:API body itself and writes the result into the given
 * GroupsViewModel.
 */
package com.renbera.modules.groups.api

import android.content.SharedPreferences
import com.renbera.general.Aware3Application
import com.renbera.modules.appsearch.AppObject
import com.renbera.modules.ccb.model.events.User
import com.renbera.modules.groups.api.model.Group
import com.renbera.modules.groups.api.model.GroupInvite
import com.renbera.modules.groups.api.model.GroupRequest
import com.renbera.modules.groups.api.model.GroupsStatus
import com.renbera.modules.groups.api.model.JoinGroupRequest
import com.renbera.modules.groups.api.retrofit.GroupsApi
import com.renbera.modules.groups.viewmodel.GroupsViewModel
import com.github.jasminb.jsonapi.JSONAPIDocument
import com.github.jasminb.jsonapi.ResourceConverter
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import okhttp3.ResponseBody
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

/**
 * appObject is read on every call, so a token changed on that object is used by the next request;
 * a null appObject or token is passed on to the API as null.
 */
class GroupsApiService @Inject constructor(
    sharedPreferences: SharedPreferences,
    private var appObject: AppObject?,
    private var groupsApi: GroupsApi)
{

    fun fetchGroups(observer: Observer<JSONAPIDocument<List<Group>>>) {
        // The request runs on the io scheduler and observer callbacks arrive on the main thread,
        // so the observer may touch views. subscribe(observer) returns nothing, so the observer
        // gets its Disposable in onSubscribe and must cancel through that.
        groupsApi.getAllGroups(appObject?.authToken)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
    }

    fun searchGroups(query: String, observer: Observer<JSONAPIDocument<List<Group>>>) {
        // The same query goes under three filter keys, so for "youth" the map holds
        // filter[title]=youth, filter[name]=youth and filter[snippet]=youth.
        val filters = HashMap<String, String>()
        filters["filter[title]"] = query
        filters["filter[name]"] = query
        filters["filter[snippet]"] = query
        groupsApi.searchGroups(filters, appObject?.authToken)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
    }

    fun joinGroup(groupId: String, userId: String, observer: Observer<JSONAPIDocument<List<GroupRequest>>>) {
        val joinGroupRequest = JoinGroupRequest()
        joinGroupRequest.endUserId = userId
        // The join request is sent as a JSON:API document whose primary data carries only the user
        // id; groupId travels separately.
        val joinGroupRequestDocument = JSONAPIDocument<JoinGroupRequest?>(joinGroupRequest)

        groupsApi.createGroupRequest(appObject?.authToken, groupId, joinGroupRequestDocument)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
    }

    fun leaveGroup(groupId: String, userId: String, observer: Observer<Response<Void>>) {
        // The signed-in profile's id is sent rather than userId
        groupsApi.leaveGroup(appObject?.authToken, groupId, Aware3Application.getAppContext().profile?.endUserId!!)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
    }
    fun fetchGroupRequests(groupId: String, observer: Observer<JSONAPIDocument<List<GroupRequest>>>) {
        groupsApi.getAllGroupRequestsForGroup(appObject?.authToken, groupId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
    }

    fun getGroupsManager(observer: Observer<JSONAPIDocument<GroupsStatus>>) {
        groupsApi.manageGroups(appObject?.authToken)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)

    }

    fun altGetGroupManager(viewModel: GroupsViewModel) {

        // The result goes into viewModel.groupsManager rather than to an Observer, and errors go
        // into viewModel.errorMessage.
        groupsApi.getAllGroupsStatus(appObject?.authToken).enqueue(object : Callback<ResponseBody> {

            // Failures are reported to the view model's error message; groupsManager keeps its
            // previous value.
            override fun onFailure(call: retrofit2.Call<ResponseBody>, t: Throwable) {
                viewModel.errorMessage.postValue(t.localizedMessage)
            }

            override fun onResponse(call: retrofit2.Call<ResponseBody>, response: retrofit2.Response<ResponseBody>) {
                // A new converter is built for each response. Every model type the document may
                // contain must be registered before readDocument, or those resources cannot be
                // mapped.
                val resourceConverter = ResourceConverter()

                resourceConverter.registerType(User::class.java)
                resourceConverter.registerType(GroupRequest::class.java)
                resourceConverter.registerType(GroupInvite::class.java)
                resourceConverter.registerType(Group::class.java)
                resourceConverter.registerType(GroupsStatus::class.java)

                // An error response has no body: it is reported as a failure.
                val body = response.body() ?: return onFailure(call, HttpException(response))
                // bytes() reads the whole body into memory. The primary data is then cast to
                // GroupsStatus, the class it was decoded as.
                val groupsStatus = resourceConverter.readDocument(
                    body.bytes(),
                    GroupsStatus::class.java
                ).get() as GroupsStatus

                viewModel.groupsManager.value = groupsStatus

            }

        })


    }
}
