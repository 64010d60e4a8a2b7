/*
 * Holds the state of the groups screens as LiveData and fills it from GroupsApiService callbacks.
 * Each fetch, search, join or leave passes the service an RxJava Observer. Its onNext rewrites the
 * LiveData, and its onError sends the message to errorMessage. A single Group instance can sit in
 * allGroups, allGroupsMap, joinedGroups and the request lists, so setting flags like isJoined on
 * it shows in all of them. Two local stores are kept: saved groups as one JSON map through
 * SharedPrefsHelper, and per-user private-group request flags in a separate SharedPreferences
 * file.
 */
package com.renbera.modules.groups.viewmodel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.renbera.general.Aware3Application
import com.renbera.general.Constants
import com.renbera.general.Log
import com.renbera.helpers.SharedPreferences.SharedPrefsHelper
import com.renbera.modules.groups.adapter.GroupsActivityPagerAdapter
import com.renbera.modules.groups.api.GroupsApiService
import com.renbera.modules.groups.api.model.Group
import com.renbera.modules.groups.api.model.GroupInvite
import com.renbera.modules.groups.api.model.GroupRequest
import com.renbera.modules.groups.api.model.GroupsStatus
import com.github.jasminb.jsonapi.JSONAPIDocument
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import javax.inject.Inject
import kotlin.comparisons.compareBy
import retrofit2.Response

class GroupsViewModel @Inject constructor (internal var groupsApiService: GroupsApiService,
                                           internal var sharedPrefs: SharedPrefsHelper) : ViewModel() {
    private val TAG: String = GroupsViewModel::class.java.simpleName
    private val SHARED_PREFS_STORAGE_KEY = "PRIVATE_GROUP_REQUESTS"

    var allGroups: MutableLiveData<MutableList<Group>> = MutableLiveData()
    /**
     * Keyed by group id and rebuilt on each fetchAllGroups. processGroupRequestsFromManager needs
     * it filled first, because it dereferences the value with !!.
     */
    var allGroupsMap: MutableLiveData<MutableMap<String, Group>> = MutableLiveData()
    var joinedGroups: MutableLiveData<MutableList<Group>> = MutableLiveData()
    var requestedGroups: MutableLiveData<MutableList<Group>> = MutableLiveData()
    var searchResultGroups: MutableLiveData<MutableList<Group>> = MutableLiveData()
    var selectedGroup: MutableLiveData<Group> = MutableLiveData()
    var darkAccentColor: MutableLiveData<Int> = MutableLiveData()
    var selectedTab: MutableLiveData<Int> = MutableLiveData()
    var groupRequests: MutableLiveData<MutableList<GroupRequest>> = MutableLiveData()
    var groupInvites: MutableLiveData<MutableList<GroupInvite>> = MutableLiveData()
    var savedGroups: MutableLiveData<MutableMap<String, Group>> = MutableLiveData()
    var joinedGroup: MutableLiveData<Group> = MutableLiveData()
    var groupsManager: MutableLiveData<GroupsStatus> = MutableLiveData()
    var errorMessage: MutableLiveData<String> = MutableLiveData()

    /**
     * savedGroups is restored before any observer attaches. groupRequests starts as an empty list
     * so that joinGroup's groupRequests.value?.run has a list to append to instead of skipping.
     */
    init {
        savedGroups.value = loadSavedGroups()
        groupRequests.value = ArrayList()
    }

    fun fetchAllGroups() {
        val observer = object : Observer<JSONAPIDocument<List<Group>>> {
            override fun onNext(response: JSONAPIDocument<List<Group>>) {
                val groups = response.get()
                val all = ArrayList<Group>()
                val joined = ArrayList<Group>()
                // The map is replaced, not cleared, so groups from an earlier fetch don't linger.
                // Groups with null members are left out of all three results.
                allGroupsMap.value = HashMap()
                for (grp in groups) {
                    if (grp.members != null) {
                        // The member scan stops at the first match, so a group is added to joined
                        // at most once even if the user appears twice.
                        for (member in grp.members!!) {
                            val endUserId = member.id
                            if (endUserId == Aware3Application.getAppContext().profile.endUserId) {
                                grp.isJoined = true
                                joined.add(grp)
                                break
                            }
                        }
                        all.add(grp)
                        allGroupsMap.value?.put(grp.id!!, grp)
                    }
                }
                // These assignments use setValue, which LiveData only allows on the main thread,
                // so onNext must be delivered there. onError uses postValue instead.
                allGroups.value = (all)
                joinedGroups.value = (joined)
            }

            override fun onSubscribe(d: Disposable) {
            }

            override fun onError(e: Throwable) {
                Log.e(TAG, e.localizedMessage)
                errorMessage.postValue(e.localizedMessage)
            }

            override fun onComplete() {
                Log.d(TAG, "fetchGroups.onComplete()")
            }

        }
        groupsApiService.fetchGroups(observer)
    }

    fun processGroupRequestsFromManager() {
        // The old list is emptied in place before being replaced, so anyone still holding it also
        // sees it cleared.
        requestedGroups.value?.clear()
        val endUserId =
            Aware3Application.getAppContext().profile?.endUserId!!
        groupsManager.value?.requests?.let {
            // The cast shares the status object's own list as groupRequests, so edits to one show
            // in the other.
            groupRequests.value = it as MutableList<GroupRequest>
            var requestedGrps: MutableList<Group> = ArrayList()
            for (req in it) {
                // The status holds every user's requests; only the signed-in user's mark a group.
                if (req.user?.id != endUserId) continue
                val grpId = req.group!!.id!!
                if (allGroupsMap.value!!.containsKey(grpId)) {
                    // The request's group is swapped for the instance held in allGroups. Setting
                    // isRequested on it then flags the group in the full list too.
                    req.group = allGroupsMap.value!![grpId]
                    req.group?.isRequested = true
                    // Only private groups go into requestedGroups. A public group is still flagged
                    // isRequested but not listed here.
                    if (req.group?.isPrivate != null && req.group?.isPrivate!!) {
                        requestedGrps.add(req.group!!)
                    }
                }
            }
            // Assigned even when empty, so observers see the requests that are gone.
            requestedGroups.value = requestedGrps
        }
    }

    fun fetchGroupRequestsForGroup(group: Group) {
        val grpId = group.id!!
        groupsApiService.fetchGroupRequests(grpId, object : Observer<JSONAPIDocument<List<GroupRequest>>> {
            override fun onNext(result: JSONAPIDocument<List<GroupRequest>>) {
                val requests = result.get()
                val endUserId = Aware3Application.getAppContext().profile?.endUserId!!
                var hasRequested = false
                // The local flag is brought in line with the server. If the user's request is
                // present, true is stored. If it is absent, the flag is set to false only when it
                // was true, so groups never requested get no key at all.
                for (request in requests) {
                    if (endUserId == request.user?.id) {
                        group.isRequested = true
                        storePrivateGroupRequested(group.id!!, endUserId)
                        hasRequested = true
                    }
                }
                if (!hasRequested && hasRequestedPrivateGroup(group.id!!, endUserId)) // if false but previously set to true set to false
                    storePrivateGroupRequested(group.id!!, endUserId, false)
            }

            override fun onError(e: Throwable) {
                Log.e(TAG, e.localizedMessage)
                errorMessage.postValue(e.localizedMessage)
            }

            override fun onComplete() {
                Log.d(TAG, "fetchGroupRequests.onComplete()")
            }

            override fun onSubscribe(d: Disposable) {
            }
        })
    }

    fun searchGroups(query: String) {
        groupsApiService.searchGroups(query, object : Observer<JSONAPIDocument<List<Group>>> {
            override fun onNext(response: JSONAPIDocument<List<Group>>) {
                // A mutable copy is made because the response list is sorted in place.
                val groups = response.get().toMutableList()
                // Sorting is by name, then about text for equal names; Kotlin's compareBy puts null
                // values first.
                groups.sortWith(compareBy(GroupNameSelector, GroupAboutSelector))
                searchResultGroups.value = groups
            }

            override fun onSubscribe(d: Disposable) {
            }

            override fun onError(e: Throwable) {
                Log.e(TAG, e.localizedMessage)
                errorMessage.postValue(e.localizedMessage)
            }

            override fun onComplete() {
                Log.d(TAG, "fetchGroups.onComplete()")
            }
        })
    }

    /**
     * The default endUserId is read from the profile at each call, not once.
     */
    fun joinGroup(group: Group, position: Int, endUserId: String = Aware3Application.getAppContext().profile?.endUserId!!) {
        val groupId = group.id!!

        val observer = object : Observer<JSONAPIDocument<List<GroupRequest>>> {
            override fun onSubscribe(d: Disposable) {
            }

            override fun onNext(result: JSONAPIDocument<List<GroupRequest>>) {
                    Log.d(TAG, "joinGroupRequest")
                    // These in-place additions do not notify observers. The later joinedGroup
                    // assignment is what observers see. The group goes into joinedGroups whether
                    // it is public or private.
                    groupRequests.value?.run {
                        addAll(result.get())
                    }
                    processJoinedGroup(group)
                    joinedGroups.value?.run {
                        add(group)
                    }
                joinedGroup.value = group
                // A joined group no longer needs a bookmark, so it is dropped from savedGroups and
                // the store is rewritten.
                removeGroupFromSavedList(group)
            }

            override fun onError(e: Throwable) {
                Log.e(TAG, e.localizedMessage)
                errorMessage.postValue(e.localizedMessage)
            }

            override fun onComplete() {}
        }

        groupsApiService.joinGroup(
            groupId, endUserId,
            observer
        )
    }

    /**
     * A private group is not joined at once; the join becomes a pending request. For example, a
     * private group g1 for user u7 stores true under "g1-u7" and is marked requested, not joined.
     * A public group is simply marked joined. Either way recentlyJoined is set.
     */
    fun processJoinedGroup(group: Group) {
        if (group.isPrivate == true) {
            val grpId = group.id!!
            val endUserId = Aware3Application.getAppContext().profile?.endUserId!!
            storePrivateGroupRequested(grpId, endUserId)
            group.isJoined = false
            group.isRequested = true
        } else {
            group.isJoined = true
        }
        group.recentlyJoined = true
    }

    fun leaveGroup(group: Group) {
        if (group.id == null)
            return

        val grpId = group.id!!
        groupsApiService.leaveGroup(
            grpId, Aware3Application.getAppContext().profile?.endUserId!!,
            object : Observer<Response<Void>> {
                override fun onSubscribe(d: Disposable) {
                }

                override fun onNext(result: Response<Void>) {
                    joinedGroups.value?.remove(group)
                    // Assigning the same list back notifies observers of the in-place removal.
                    joinedGroups.value = joinedGroups.value
                    if (allGroups.value?.contains(group)!!) {
                        val index: Int = allGroups.value!!.indexOf(group)
                        // The joined flags are cleared on the allGroups entry that equals the left
                        // group, which may be the same instance.
                        allGroups.value?.get(index)?.isJoined = false
                        allGroups.value?.get(index)?.recentlyJoined = false
                    }
                    selectedTab.postValue(GroupsActivityPagerAdapter.MY_GROUPS)
                }

                override fun onError(e: Throwable) {
                    Log.e(TAG, e.localizedMessage)
                    errorMessage.postValue(e.localizedMessage)
                }

                override fun onComplete() {
                }
            }
        )
    }

    /**
     * Flags live in their own private SharedPreferences file, not in SharedPrefsHelper. Passing
     * false stores false instead of removing the key. commit() writes synchronously before
     * returning.
     */
    fun storePrivateGroupRequested(groupId: String, profileId: String, madeRequest: Boolean = true) {
        val prefsKey = createPrefsKey(groupId, profileId)
        val prefs = Aware3Application.getAppContext().getSharedPreferences(
            SHARED_PREFS_STORAGE_KEY, Context.MODE_PRIVATE)
        val editor = prefs.edit()
        editor.putBoolean(
            prefsKey, //Key
            madeRequest  //Value
        )

        //  commits your edits
        editor.commit()
    }

    /**
     * An absent key and a stored false both give false.
     */
    fun hasRequestedPrivateGroup(groupId: String, profileId: String): Boolean {
        val prefsKey = createPrefsKey(groupId, profileId)
        val prefs = Aware3Application.getAppContext().getSharedPreferences(
            SHARED_PREFS_STORAGE_KEY, Context.MODE_PRIVATE)
        if (prefs.contains(prefsKey))
            return prefs.getBoolean(prefsKey, false)

        return false
    }

    /**
     * The key is removed only if present, so calling this for an unknown pair writes nothing.
     */
    fun removeRequestForPrivateGroupFromStore(groupId: String, profileId: String) {
        val prefsKey = createPrefsKey(groupId, profileId)
        val prefs = Aware3Application.getAppContext().getSharedPreferences(
            SHARED_PREFS_STORAGE_KEY, Context.MODE_PRIVATE)
        if (prefs.contains(prefsKey)) {
            val editor = prefs.edit()
            editor.remove(prefsKey)

            //  commits your edits
            editor.commit()
        }
    }

    /**
     * Joins the ids with a hyphen, for example "g1" and "u7" give "g1-u7".
     */
    fun createPrefsKey(groupId: String, profileId: String): String {
        return groupId + "-" + profileId
    }

    fun fetchGroupsManager() {
        // The ViewModel itself is passed to the service. processGroupRequestsFromManager reads
        // groupsManager and does nothing while that value is null.
        groupsApiService.altGetGroupManager(this)
    }

    /**
     * Toggles the bookmark: a saved group is removed, an unsaved one is added under its id. The
     * whole map is then persisted.
     */
    fun onSaveGroupClicked(group: Group) {
        if (savedGroups.value?.containsKey(group.id)!!) {
            savedGroups.value?.remove(group.id)
        } else {
            savedGroups.value?.put(group.id!!, group)
        }
        writeSavedGroupsToSharedPrefs()
        savedGroups.value = savedGroups.value //This should trigger observers
    }

    fun onRemoveGroupClicked(group: Group) {
        removeGroupFromSavedList(group)
    }

    fun removeGroupFromSavedList(group: Group) {
        if (savedGroups.value?.containsKey(group.id)!!) {
            savedGroups.value?.remove(group.id)
            writeSavedGroupsToSharedPrefs()
            savedGroups.value = savedGroups.value //This should trigger observers
        }
    }

    fun onMoreInfoClicked(group: Group) {
        selectedGroup.value = group
    }

    /**
     * The entire map is serialized on every change, so the stored JSON always mirrors savedGroups.
     */
    fun writeSavedGroupsToSharedPrefs() {
        val gson = Gson()
        sharedPrefs.putString(
            Constants.SAVED_GROUPS_KEY,
            gson.toJson(savedGroups.value)
        )
    }

    fun loadSavedGroups(): MutableMap<String, Group> {
        val gson = Gson()
        var savedGroupsString =
            sharedPrefs.getStringValue(
                Constants.SAVED_GROUPS_KEY
            )
        savedGroupsString?.let {
            // The TypeToken keeps the generic map type, which Gson needs to rebuild Group values
            // instead of untyped maps.
            val typeToken = object : TypeToken<MutableMap<String, Group>>() {}
            return gson.fromJson(it, typeToken.type)
        }
        // With nothing stored, an empty map is returned, so savedGroups starts non-null.
        return HashMap()
    }

    /**
     * Shares selectedGroup with onMoreInfoClicked, so both clicks lead observers to the same
     * detail handling.
     */
    fun onViewJoinedGroupClicked(group: Group) {
        selectedGroup.value = group
    }
}
