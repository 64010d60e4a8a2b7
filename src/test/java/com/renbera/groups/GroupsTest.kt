/*
 * Drives GroupsActivity under Robolectric through the group screens: the all-groups and my-groups
 * tabs, header search, group and joined-group details, contacting a leader, joining, saving,
 * leaving and activity recreation. Every test enters through open(user), which signs in that user,
 * builds the activity from ModuleLauncher's intent for module 201 and settles. Views are found by
 * what they show. texts() walks the visible hierarchy, row() picks the RecyclerView child showing
 * a name, and click() clicks and settles. otherDevice() changes server state with a direct OkHttp
 * call the app knows nothing about, so refresh and error paths can be reached.
 */
package com.renbera.groups

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.renbera.TestSupport
import com.renbera.configuration.ConfigurationManager
import com.renbera.general.Aware3Application
import com.renbera.general.Constants
import com.renbera.general.ModuleLauncher
import com.renbera.general.R
import com.renbera.modules.groups.GroupsActivity
import com.renbera.modules.groups.adapter.AllGroupsAdapter
import com.renbera.modules.groups.adapter.GroupSearchResultsAdapter
import com.renbera.modules.groups.adapter.MyGroupsAdapter
import com.renbera.modules.groups.fragment.AllGroupsFragment
import com.renbera.modules.groups.fragment.GroupDetailFragment
import com.renbera.modules.groups.fragment.GroupSearchResultsFragment
import com.renbera.modules.groups.fragment.GroupsTabHostFragment
import com.renbera.modules.groups.fragment.JoinedGroupDetailFragment
import com.renbera.modules.groups.fragment.JoinedGroupDialogFragment
import com.renbera.modules.groups.fragment.MyGroupsFragment
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowWindowManagerImpl

/** The groups screen against the stand-in; each test signs in its own end users and acts on its own groups. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1280dp") // a tablet's height: every group's row is on screen at once
class GroupsTest {
    /**
     * The Robolectric application, used for resource strings, shared preferences and the base URL.
     */
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The expected row order of the all-groups list. Tests map saved() over it, so boolean list
     * positions follow this order.
     */
    private val names = listOf("Young Adults", "Men's Breakfast", "Women's Bible Study", "Prayer Team", "Worship Band")

    @Before
    fun servers() = TestSupport.startServers()

    @Test
    fun allGroupsShowEachGroupWithItsJoinStateAndPullToRefreshReloads() {
        // User 503 starts as a member of Young Adults, so that row reads Joined with a disabled
        // button.
        val a = open("503").get()

        // texts(it)[0] is a row's first visible text, the group name.
        assertEquals(names, rows(a.all).map { texts(it)[0] })
        // The complete visible text of one row in layout order; hidden views are left out by
        // texts().
        assertEquals(listOf("Young Adults", "Ages 18-30, Thursday nights", "Dinner, discussion and games for young adults.",
            "Joined", "Contact Leader", "More Info"), texts(row(a.all, "Young Adults")))
        assertFalse(join(a, "Young Adults").isEnabled)
        for (name in listOf("Men's Breakfast", "Worship Band")) // private and public, neither joined
            assertTrue(join(a, name).run { text == "Join" && isEnabled })

        // Removes 503 from group 11 on the server behind the app's back. The assertions after the
        // refresh show that group 11 is Young Adults, and only the pull below makes the row
        // change.
        otherDevice("DELETE", "11/members/503")
        val swipe = a.frag<AllGroupsFragment>().dataBinding.swipeContainer
        // pull() makes a real swipe and then calls the refresh listener.
        pull(swipe)
        // The spinner must have stopped once the reload has settled.
        assertFalse(swipe.isRefreshing)
        assertTrue(join(a, "Young Adults").run { text == "Join" && isEnabled })
    }

    @Test
    fun myGroupsListJoinedAndRequestedUnderTheirHeadersOrTheEmptyStateThatFindsGroups() {
        val c = open("501")
        // Tab 0 holds My Groups. The find-button check below shows the all-groups page is pager
        // item 1.
        tab(c.get(), 0)
        // Prayer Team is requested: the groups manager's status holds 501's pending request.
        assertEquals(listOf("Joined Groups", "Women's Bible Study", "Tuesday mornings, book of Ruth", "View",
            "Prayer Team", "Praying for requests each week", "Requested", "Saved Groups"), texts(c.get().mine))
        c.pause().stop().destroy()

        val a = open("510").get() // 501's request is not 510's
        tab(a, 0)
        val mine = a.frag<MyGroupsFragment>().dataBinding
        // A user with no joined, requested or saved group gets the empty-state layout in place of
        // the list.
        assertEquals(View.VISIBLE, mine.noGroupsLayout.visibility)
        assertEquals(View.GONE, mine.swipeContainer.visibility)
        click(mine.findButton)
        // The find button switches the pager to item 1, the all-groups page.
        assertEquals(1, a.frag<GroupsTabHostFragment>().dataBinding.pager.currentItem)
    }

    @Test
    fun savedGroupsAreBookmarkedKeptAcrossARestartListedOnceAndUnsaved() {
        var c = open("502")
        click(row(c.get().all, "Young Adults"), R.id.save_group) // joined
        click(row(c.get().all, "Worship Band"), R.id.save_group)
        // The activity is destroyed and reopened, so the bookmarks checked next must have been
        // kept outside it.
        c.pause().stop().destroy()
        c = open("502")
        val a = c.get()

        // In the order of names: Young Adults and Worship Band are saved.
        assertEquals(listOf(true, false, false, false, true), names.map { saved(a, it) })
        tab(a, 0)
        // A saved group that is also joined appears only under Joined Groups, not again under
        // Saved Groups. A saved group that is not joined shows Join and Remove.
        assertEquals(listOf("Joined Groups", "Young Adults", "Ages 18-30, Thursday nights", "View",
            "Saved Groups", "Worship Band", "Musicians and singers", "Join", "Remove"), texts(a.mine))

        // One bookmark is cleared from the all-groups row and the other with Remove on my-groups;
        // both ways must clear it in every list.
        click(row(a.all, "Young Adults"), R.id.save_group)
        click(row(a.mine, "Worship Band"), R.id.remove_button)
        assertEquals(listOf(false, false, false, false, false), names.map { saved(a, it) })
        assertEquals(listOf("Joined Groups", "Young Adults", "Ages 18-30, Thursday nights", "View", "Saved Groups"), texts(a.mine))
    }

    @Test
    fun joiningAPublicGroupJoinsItAndTheDialogOffersItsDetails() {
        val a = open("504").get()
        click(row(a.all, "Women's Bible Study"), R.id.join_button)

        // After a public join the button reads You're In at once, and a dialog confirms it.
        assertEquals("You're In", join(a, "Women's Bible Study").text)
        assertEquals("You have joined this group.", message())
        // The confirming dialog's positive button opens JoinedGroupDetailFragment for that group.
        click(dialog().getButton(DialogInterface.BUTTON_POSITIVE))
        assertEquals("Women's Bible Study", a.frag<JoinedGroupDetailFragment>().dataBinding.groupName.text.toString())
    }

    @Test
    fun joiningAPrivateGroupOnlyRequestsItKeptPerGroupAndUser() {
        var c = open("504")
        val a = c.get()
        click(row(a.all, "Prayer Team"), R.id.join_button)

        assertTrue(join(a, "Prayer Team").run { text == "Requested" && !isEnabled })
        assertEquals("Your request to join this private group has been sent.", message())
        click(dialog().getButton(DialogInterface.BUTTON_POSITIVE))
        // For a private request the positive button leaves the pager on item 0, My Groups, instead
        // of opening a detail.
        assertEquals(0, a.frag<GroupsTabHostFragment>().dataBinding.pager.currentItem)
        assertEquals(listOf("Prayer Team", "Praying for requests each week", "Requested"), texts(row(a.mine, "Prayer Team")))
        // The request is also stored in PRIVATE_GROUP_REQUESTS under the key "14-504", where 504
        // is the user.
        assertTrue(app.getSharedPreferences("PRIVATE_GROUP_REQUESTS", Context.MODE_PRIVATE).getBoolean("14-504", false))

        // Without the leader's approval the server keeps a request, not a membership.
        c.pause().stop().destroy()
        // Reopening reloads from the server; the row still reads Requested because the request is
        // still pending there.
        c = open("504")
        assertTrue(join(c.get(), "Prayer Team").run { text == "Requested" && !isEnabled })
        assertEquals(listOf("Prayer Team", "Praying for requests each week", "Requested"), texts(row(c.get().mine, "Prayer Team")))
    }

    @Test
    fun searchFromTheHeaderNeedsTwoCharactersSortsByNameAndAResultOpensItsDetail() {
        val a = open("501").get()
        val bar = a.getHeaderFragment()!!.dataBinding.searchBar
        // The bar is focused before typing, and the test settles after each step.
        bar.requestFocus()
        settle()
        bar.setText("i")
        settle()
        val results = a.frag<GroupSearchResultsFragment>().dataBinding.groupsRecyclerView
        // With a single character no result rows appear.
        assertEquals(0, results.childCount)

        bar.setText("in")
        settle()
        // Four groups match "in" and come back sorted by name, not in the all-groups order.
        assertEquals(listOf("Men's Breakfast", "Prayer Team", "Women's Bible Study", "Worship Band"), rows(results).map { texts(it)[0] })
        click(row(results, "Prayer Team"))
        assertEquals("Prayer Team", a.frag<GroupDetailFragment>().dataBinding.groupName.text.toString())
    }

    @Test
    fun groupDetailShowsLeaderAndAdditionalDetailsOnlyWhenGivenAndSaves() {
        val a = open("501").get()
        // more_info_layout opens GroupDetailFragment for that row's group.
        click(row(a.all, "Young Adults"), R.id.more_info_layout)
        var d = a.frag<GroupDetailFragment>().dataBinding
        assertEquals("Leader: Pat Morgan", d.groupLeader.text.toString())
        assertEquals(View.VISIBLE, d.additionalDetailsTitle.visibility)
        assertEquals("Meets in the fellowship hall at 7 PM.", d.additionalDetails.text.toString())
        assertFalse(bookmarked(d.saveGroupIcon))
        click(d.saveGroup)
        assertTrue(bookmarked(d.saveGroupIcon))
        // Saving from the detail also updates the bookmark on the all-groups row.
        assertTrue(saved(a, "Young Adults"))

        // Back pops the detail, so the all-groups rows can be clicked again.
        a.onBackPressed()
        settle()
        click(row(a.all, "Worship Band"), R.id.more_info_layout)
        d = a.frag<GroupDetailFragment>().dataBinding
        assertEquals("Worship Band", d.groupName.text.toString())
        // A group with no leader shows an empty leader line and hides both additional-detail
        // views.
        assertEquals("", d.groupLeader.text.toString())
        assertEquals(View.GONE, d.additionalDetailsTitle.visibility)
        assertEquals(View.GONE, d.additionalDetails.visibility)
    }

    @Test
    fun leavingAJoinedGroupFromItsDetailAsksThenGoesBackToMyGroups() {
        var c = open("503")
        val a = c.get()
        tab(a, 0)
        click(row(a.mine, "Women's Bible Study"), R.id.view_button)
        val d = a.frag<JoinedGroupDetailFragment>().dataBinding
        assertEquals("Leader: Lee Chen", d.groupLeader.text.toString())
        assertEquals("Room 204.", d.additionalDetails.text.toString())

        click(d.actionButton)
        // The action button opens a popup list in a window of its own. It is found as the first
        // ListView among the window manager's views other than the activity's decor view.
        val menu = Shadow.extract<ShadowWindowManagerImpl>(a.windowManager).views
            .filter { it !== a.window.decorView }.firstNotNullOf { find(it, ListView::class.java) }
        // Item 0 is the leave action, which asks for confirmation.
        menu.performItemClick(null, 0, 0)
        settle()
        assertEquals("Leaving the group will erase your activity within the group. Are you sure?", message())
        click(dialog().getButton(DialogInterface.BUTTON_POSITIVE))

        // After confirming, the detail fragment is gone, the pager is on My Groups, and the group
        // is no longer listed.
        assertTrue(a.supportFragmentManager.fragments.none { it is JoinedGroupDetailFragment })
        assertEquals(0, a.frag<GroupsTabHostFragment>().dataBinding.pager.currentItem)
        assertFalse("Women's Bible Study" in texts(a.mine))
        c.pause().stop().destroy()
        // Reopening shows the leave reached the server: the row reads Join again.
        c = open("503")
        assertEquals("Join", join(c.get(), "Women's Bible Study").text)
    }

    @Test
    fun contactingTheLeaderOffersCallTextOrEmailAsTheDetailsAllowOrSaysNoneIsAvailable() {
        val a = open("501").get()
        // Clicks Contact Leader on the row and returns the newest dialog.
        fun contact(name: String): AlertDialog {
            click(row(a.all, name), R.id.contact_leader_button)
            return dialog()
        }
        // The dialog's option labels in adapter order.
        fun options(name: String) = contact(name).listView.adapter.let { l -> (0 until l.count).map { l.getItem(it).toString() } }
        // Chooses one option and returns the activity that the shadow recorded as started.
        fun choose(name: String, option: Int): Intent {
            contact(name).listView.performItemClick(null, option, 0)
            settle()
            return shadowOf(a).nextStartedActivity
        }
        // Email goes through a chooser. The real intent is its EXTRA_INTENT, whose EXTRA_EMAIL
        // array holds the recipients.
        fun emailedTo(chooser: Intent) = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.toList()

        // A leader with phone and email gets three options, and the call label ends with the
        // number.
        assertEquals(listOf("Call 5550100510", "Send Message", "Send Email"), options("Young Adults"))
        choose("Young Adults", 0).let { assertEquals(Intent.ACTION_DIAL, it.action); assertEquals(Uri.parse("tel:5550100510"), it.data) }
        assertEquals(Uri.parse("sms:5550100510"), choose("Young Adults", 1).data)
        assertEquals(listOf("pat.morgan@mail.example"), emailedTo(choose("Young Adults", 2)))
        // With email only there is one option, at index 0.
        assertEquals(listOf("Send Email"), options("Men's Breakfast"))
        assertEquals(listOf("dana.okafor@mail.example"), emailedTo(choose("Men's Breakfast", 0)))
        // With phone only there are call and message, but no email.
        assertEquals(listOf("Call 5550100503", "Send Message"), options("Women's Bible Study"))

        // With neither phone nor email, a message appears instead of an option list.
        click(row(a.all, "Worship Band"), R.id.contact_leader_button)
        assertEquals(app.getString(R.string.contact_admin_about_group_leader), message())
        group(a, "Worship Band").leaderPhone = " " // a blank phone is no phone
        click(row(a.all, "Worship Band"), R.id.contact_leader_button)
        assertEquals(app.getString(R.string.contact_admin_about_group_leader), message())
    }

    @Test
    fun aRowReboundToAGroupWithoutAnImageShowsThePlaceholderAndAPendingJoinReadsJoin() {
        val a = open("502").get() // joined Young Adults
        click(row(a.all, "Men's Breakfast"), R.id.save_group)
        val band = group(a, "Worship Band").apply { isJoinEnabled = false } // its join is under way
        // True when the row's image was created from photo_placeholder; a null drawable counts as
        // false.
        fun placeholder(row: View) = row.findViewById<ImageView>(R.id.group_image).drawable?.let { shadowOf(it).createdFromResId } == R.drawable.photo_placeholder
        /** Binds [name]'s row of [list] to the band, as when the row is recycled, and returns the row. */
        fun rebind(list: RecyclerView, name: String, bind: (RecyclerView.ViewHolder) -> Unit): View {
            val holder = list.getChildViewHolder(row(list, name))
            // Each row first shows a real image. After rebinding to the band, which has no image,
            // it must show the placeholder instead of keeping the old picture.
            assertFalse(placeholder(holder.itemView))
            bind(holder)
            settle()
            assertTrue(placeholder(holder.itemView))
            return holder.itemView
        }
        // Rebinding the joined row to the band must not keep Joined: with isJoinEnabled false the
        // button reads Join.
        val joined = rebind(a.all, "Young Adults") { (it as AllGroupsAdapter.GroupHolder).bind(band, false, 4) }
        assertEquals("Join", joined.findViewById<Button>(R.id.join_button).text.toString())
        tab(a, 0)
        rebind(a.mine, "Young Adults") { (it as MyGroupsAdapter.JoinedGroupHolder).bind(band) }
        rebind(a.mine, "Men's Breakfast") { (it as MyGroupsAdapter.SavedGroupHolder).bind(band) }
        // Search needs focus and at least two characters before result rows exist to rebind.
        a.getHeaderFragment()!!.dataBinding.searchBar.run { requestFocus(); settle(); setText("in"); settle() }
        rebind(a.frag<GroupSearchResultsFragment>().dataBinding.groupsRecyclerView, "Men's Breakfast") { (it as GroupSearchResultsAdapter.GroupHolder).bind(band) }
    }

    @Test
    fun aRotationKeepsOneTabHostWithItsOwnPagesAndTheOpenDialogsStillAct() {
        val c = open("504")
        click(row(c.get().all, "Young Adults"), R.id.contact_leader_button)
        // recreate() rebuilds the activity like a rotation, while the contact dialog is still
        // open.
        c.recreate()
        settle()
        var a = c.get()
        // After recreation there is exactly one tab host. No page fragment sits at the activity's
        // top level; the pages are found under the host.
        assertEquals(1, a.supportFragmentManager.fragments.count { it is GroupsTabHostFragment })
        assertTrue(a.supportFragmentManager.fragments.none { it is AllGroupsFragment || it is MyGroupsFragment })
        assertEquals(names, rows(a.all).map { texts(it)[0] })
        // The dialog survived recreation, and its first choice still starts the dial intent.
        dialog().listView.performItemClick(null, 0, 0)
        settle()
        assertEquals(Uri.parse("tel:5550100510"), shadowOf(a).nextStartedActivity.data)

        click(row(a.all, "Worship Band"), R.id.join_button)
        // Recreated while the joined dialog is showing: the dialog must survive, and its positive
        // button must still open the detail.
        c.recreate()
        settle()
        a = c.get()
        assertEquals("You have joined this group.", message())
        click(dialog().getButton(DialogInterface.BUTTON_POSITIVE))
        assertEquals("Worship Band", a.frag<JoinedGroupDetailFragment>().dataBinding.groupName.text.toString())
    }

    @Test
    fun aPageWhoseViewThePagerRebuildsShowsTheJoinedDialogOnce() {
        val a = open("505").get() // in no group
        click(row(a.all, "Worship Band"), R.id.save_group)
        tab(a, 0)
        for (page in listOf(a.frag<MyGroupsFragment>(), a.frag<AllGroupsFragment>())) // as the pager does to a page out of reach
            // Detaching and reattaching each page rebuilds its view. A join must still show the
            // joined dialog once, not once per rebuilt view.
            page.parentFragmentManager.run { beginTransaction().detach(page).commitNow(); beginTransaction().attach(page).commitNow() }
        settle()
        // Counts the JoinedGroupDialogFragment instances held by the tab host.
        fun joinedDialogs() = a.frag<GroupsTabHostFragment>().childFragmentManager.fragments.count { it is JoinedGroupDialogFragment }

        click(row(a.mine, "Worship Band"), R.id.join_button)
        assertEquals(1, joinedDialogs())
        // The negative button dismisses the first dialog, so the second join starts again from
        // none.
        click(dialog().getButton(DialogInterface.BUTTON_NEGATIVE))
        tab(a, 1)
        click(row(a.all, "Women's Bible Study"), R.id.join_button)
        assertEquals(1, joinedDialogs())
    }

    @Test
    fun aFailedJoinShowsTheGenericError() {
        val a = open("504").get()
        // Joined meanwhile on another device: the server refuses a second join.
        otherDevice("POST", "11/group-requests", """{"data":{"type":"join-group-requests","attributes":{"end_user_id":"504"}}}""")
        click(row(a.all, "Young Adults"), R.id.join_button)

        assertEquals("Something went wrong. Please try again later.", message())
    }

    @Test
    fun aRefusedGroupsStatusCallShowsTheGenericError() {
        val a = open("504").get()
        Aware3Application.getAppContext().currentApp.authToken = "revoked" // the server refuses the app from now on
        // Calls the fetch directly, which sends a new status call with the revoked token.
        a.frag<AllGroupsFragment>().viewModel.fetchGroupsManager()
        settle()
        assertEquals("Something went wrong. Please try again later.", message())
    }

    /** Opens the groups module as the home tile and the drawer do, signed in as end user [user]. */
    private fun open(user: String): ActivityController<GroupsActivity> {
        TestSupport.signIn(user)
        val intent = ModuleLauncher.intentFor(app, ConfigurationManager.getInstance().getSingleModule("201"))!!
        // setup() runs the activity up to resumed, and settle() runs before the controller is
        // returned.
        return Robolectric.buildActivity(GroupsActivity::class.java, intent).setup().also { settle() }
    }

    private fun settle() = TestSupport.settle()

    private inline fun <reified F : Fragment> GroupsActivity.frag(): F =
        supportFragmentManager.fragments.flatMap { listOf(it) + it.childFragmentManager.fragments }.filterIsInstance<F>().last()
    /**
     * Looked up again on every use, so after recreation these getters reach the new fragments'
     * lists.
     */
    private val GroupsActivity.all get() = frag<AllGroupsFragment>().dataBinding.groupsRecyclerView
    private val GroupsActivity.mine get() = frag<MyGroupsFragment>().dataBinding.myGroupsRecyclerview

    /**
     * Clicks the tab's own view, as a finger would, then settles.
     */
    private fun tab(a: GroupsActivity, i: Int) = click(a.frag<GroupsTabHostFragment>().dataBinding.tabs.getTabAt(i)!!.view)

    /**
     * Only the rows the RecyclerView currently has as child views.
     */
    private fun rows(list: RecyclerView) = (0 until list.childCount).map { list.getChildAt(it) }
    /**
     * first() throws if no row shows that text, so a missing group fails the test.
     */
    private fun row(list: RecyclerView, name: String) = rows(list).first { name in texts(it) }
    private fun join(a: GroupsActivity, name: String) = row(a.all, name).findViewById<Button>(R.id.join_button)
    /**
     * The live group object from the AllGroupsFragment view model's allGroups. Tests may change
     * its fields in place.
     */
    private fun group(a: GroupsActivity, name: String) = a.frag<AllGroupsFragment>().viewModel.allGroups.value!!.first { it.groupName == name }
    private fun saved(a: GroupsActivity, name: String) = bookmarked(row(a.all, name).findViewById(R.id.save_group_icon))
    /**
     * Counted as saved only when the drawable was created from ic_bookmark.
     */
    private fun bookmarked(icon: ImageView) = shadowOf(icon.drawable).createdFromResId == R.drawable.ic_bookmark

    /** The text [v] shows, in order. */
    private fun texts(v: View): List<String> = when {
        // isShown is false if the view or any ancestor is not visible or attached, so a hidden
        // subtree adds nothing.
        !v.isShown -> emptyList()
        v is TextView -> listOf(v.text.toString())
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Depth-first: returns the view itself if it matches, otherwise the first match among its
     * children.
     */
    private fun <T : View> find(v: View, type: Class<T>): T? = if (type.isInstance(v)) type.cast(v)
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), type) } }

    private fun click(v: View, id: Int = View.NO_ID) {
        (if (id == View.NO_ID) v else v.findViewById(id)).performClick()
        settle()
    }

    /**
     * The most recently shown dialog; the cast fails if that dialog is not an AlertDialog.
     */
    private fun dialog() = ShadowDialog.getLatestDialog() as AlertDialog
    private fun message() = dialog().findViewById<TextView>(android.R.id.message)!!.text.toString()

    /** A finger pulls [v] down from its top; the listener it calls when its spinner settles is called here (that animation runs on drawing). */
    private fun pull(v: SwipeRefreshLayout) {
        val t = SystemClock.uptimeMillis()
        // Touches down at y 10 and drags through 60 to 600 before lifting, a long pull that must
        // leave the layout refreshing.
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 10f, MotionEvent.ACTION_MOVE to 60f, MotionEvent.ACTION_MOVE to 600f, MotionEvent.ACTION_UP to 600f))
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 100f, y, 0))
        assertTrue(v.isRefreshing)
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }.get(v) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        settle()
    }

    /** What the signed-in user does on another device: a call to the app's groups API. */
    private fun otherDevice(method: String, path: String, body: String? = null) {
        // Uses the app's base URL and current auth token, so the server sees the same signed-in
        // user.
        val request = Request.Builder().url(Constants.getBaseUrl(app) + "api/v2/groups/$path")
            .header(Constants.AUTH_TOKEN_HEADER_KEY, Aware3Application.getAppContext().currentApp.authToken)
            .method(method, body?.toRequestBody("application/vnd.api+json".toMediaType())).build()
        // Fails at once if the server refuses the change, before the test relies on it.
        OkHttpClient().newCall(request).execute().use { assertTrue(it.isSuccessful) }
    }
}
