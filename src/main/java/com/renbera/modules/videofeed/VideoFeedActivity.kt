/*
 * Activity that turns a video-feed module's sub-modules into rows. A "video" becomes a
 * VideoFeedItem and a "video-series" becomes a VideoFeedContainer holding its own sub-modules as
 * videos. Tapping a video opens its URL in WebviewActivity. Tapping a series swaps the adapter to
 * that series' videos, and showingSeries makes the next back press restore the top-level feedItems
 * instead of closing the activity.
 */
package com.renbera.modules.videofeed

import android.content.Intent
import android.os.Bundle
import android.widget.ExpandableListView

import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager

import com.renbera.general.Constants
import com.renbera.general.MyModule
import com.renbera.general.R
import com.renbera.general.base.FeatureActivity
import com.renbera.general.databinding.ActivityVideoFeedBinding
import com.renbera.helpers.ListItem
import com.renbera.modules.webview.WebviewActivity

import org.joda.time.DateTime

/**
 * Lists the videos and video series of a video-feed module; a video opens in the web view, a
 * series shows its videos until back is pressed.
 */
class VideoFeedActivity : FeatureActivity<ActivityVideoFeedBinding>(), VideoFeedRecyclerAdapter.VideoFeedAdapterListener {

    enum class VideoItemType { VIDEO_FEED_ITEM_HEADER, VIDEO_FEED_CONTAINER_HEADER }

    private lateinit var adapter: VideoFeedRecyclerAdapter
    private var feedItems: List<ListItem> = emptyList()
    /**
     * True only while a series' videos are shown. onBackPressed reads it to decide between
     * restoring the feed and leaving.
     */
    private var showingSeries = false

    override fun getLayoutRes(): Int = R.layout.activity_video_feed
    override fun getNavigationDrawer(): DrawerLayout = dataBinding.navigationDrawer
    override fun getNavigationList(): ExpandableListView = dataBinding.navigationContent.rightDrawer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing module gives a null title, dates left shown, and an empty feed.
        val module = configRepository.getSingleModule(intent.getStringExtra(Constants.CONFIG_MODULE_ID))
        // The header fragment shows the activity's title
        title = module?.moduleTitle
        adapter = VideoFeedRecyclerAdapter(this, this, module?.isHideDates ?: false)
        dataBinding.videoFeedList.layoutManager = LinearLayoutManager(this)
        dataBinding.videoFeedList.adapter = adapter
        // Types other than video and video-series are dropped. For example, [video, video-series
        // with 2 sub-modules, other] gives 2 rows, and the series row holds 2 VideoFeedItems. A
        // series' sub-modules all become videos, whatever their type.
        feedItems = module?.subModules.orEmpty().mapNotNull {
            when (it.moduleType) {
                "video" -> videoItem(it)
                "video-series" -> VideoFeedContainer(it.moduleTitle, it.thumbnail, createdDate(it), it.subModules.orEmpty().map(::videoItem))
                else -> null
            }
        }
        adapter.setVideosList(feedItems)
    }

    private fun videoItem(module: MyModule) =
            VideoFeedItem(module.moduleTitle, module.thumbnail, createdDate(module), module.url?.urlLink)

    /**
     * A module without createdDate gets a null date instead of a parse.
     */
    private fun createdDate(module: MyModule) = module.createdDate?.let { DateTime.parse(it) }

    // Rows and their headers both come here; a header's data is its row's item
    override fun onVideoClicked(item: ListItem) {
        when (val target = item.data) {
            is VideoFeedItem -> startActivity(Intent(this, WebviewActivity::class.java)
                    .putExtra(WebviewActivity.CONFIG_URI, target.url)
                    .putExtra(WebviewActivity.CONFIG_TITLE, target.title))
            is VideoFeedContainer -> {
                // Only one level deep: a series row opens a list of videos, and a video tap goes
                // to the web view.
                showingSeries = true
                adapter.setVideosList(target.videoFeedItems)
            }
        }
    }

    /**
     * One back press undoes one series view. A second press, with showingSeries now false, falls
     * through to the default behaviour.
     */
    override fun onBackPressed() {
        if (showingSeries) {
            showingSeries = false
            adapter.setVideosList(feedItems)
        } else {
            super.onBackPressed()
        }
    }
}
