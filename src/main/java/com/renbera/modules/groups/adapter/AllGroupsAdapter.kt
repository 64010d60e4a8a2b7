/*
 * Shows groups in a RecyclerView, one row per group with its image, name, snippet, about text, a
 * bookmark icon and a join button whose look follows the group's join state. The adapter holds the
 * group list and a map of saved groups keyed by id, and each bind checks the row's id against that
 * map. Clicks in a row go to AllGroupsAdapterListener with the bound Group. A join click on a
 * private group first marks that Group as requested. updateSingleGroup rebinds one row, while
 * clear and setSavedGroups rebind them all.
 */
package com.renbera.modules.groups.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.renbera.general.R
import com.renbera.general.databinding.ItemAllGroupsBinding
import com.renbera.helpers.GlideApp
import com.renbera.modules.groups.api.model.Group
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

/**
 * Adapter for displaying a list of Group objects in All Groups.
 *
 */
class AllGroupsAdapter(
    private val groups: MutableList<Group>,
    private val callback: AllGroupsAdapterListener,
    private var savedGroups: Map<String, Group>
): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Every row gets a GroupHolder that shares the adapter's one listener, which is why the cast
     * in onBindViewHolder always holds.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = ItemAllGroupsBinding.inflate(inflater, parent, false)
        return GroupHolder(binding, callback)
    }

    override fun getItemCount(): Int {
        return groups.size
    }

    /**
     * This empties the very list passed to the constructor, so the caller's list is emptied too,
     * and then all rows are rebound.
     */
    fun clear() {
        groups.clear()
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // A group counts as saved when its id is a key in savedGroups; the map's values are not
        // read here.
        val group = groups[position]
        (holder as GroupHolder).bind(group, savedGroups.containsKey(group.id), position)
    }

    /**
     * Replaces the whole saved map rather than merging into it, and rebinds every row because any
     * bookmark icon may have changed.
     */
    fun setSavedGroups(groups: Map<String, Group>) {
        savedGroups = groups
        notifyDataSetChanged()
    }

    /**
     * Only the row at position is rebound; position must be a valid index into groups, or set
     * throws IndexOutOfBoundsException.
     */
    fun updateSingleGroup(group: Group, position: Int) {
        groups[position] = group
        notifyItemChanged(position)
    }

    class GroupHolder(
        private val binding: ItemAllGroupsBinding,
        private val callback: AllGroupsAdapterListener
    ): RecyclerView.ViewHolder(binding.root) {
        fun bind(group: Group, isSaved: Boolean, position: Int) {
            // A group without an image cancels any load still going into this recycled row and
            // shows the placeholder, so the previous group's picture never stays.
            if (group.image != null) {
                val imageUrl = "https://app-host.example/api/image/" + group.image
                // The image is cropped to fill the view first, then all four corners are rounded
                // with radius 35 and margin 0, so the rounding follows the cropped edges.
                val multi = MultiTransformation(CenterCrop(), RoundedCornersTransformation(35, 0, RoundedCornersTransformation.CornerType.ALL))
                GlideApp.with(binding.root.context)
                    .load(imageUrl)
                    .apply(RequestOptions.bitmapTransform(multi))
                    .fallback(R.drawable.photo_placeholder)
                    .into(binding.groupImage)
            } else {
                GlideApp.with(binding.root.context).clear(binding.groupImage)
                binding.groupImage.setImageResource(R.drawable.photo_placeholder)
            }
            binding.groupName.text = group.groupName
            binding.snippet.text = group.snippet
            binding.about.text = group.about
            if (isSaved) {
                binding.saveGroupIcon.setImageResource(R.drawable.ic_bookmark)
            } else {
                binding.saveGroupIcon.setImageResource(R.drawable.ic_bookmark_outline)
            }
            binding.joinButton.also { button ->
                button.isEnabled = false
                if (group.isJoinEnabled) {
                    // Branches are tried in order, so a joined group never reaches the private
                    // check. For example, isJoined=true with recentlyJoined=true shows the check
                    // icon and the you're-in text, and isJoined=true with recentlyJoined=false
                    // shows joined with no icon. Otherwise a private group shows requested or
                    // join, and a public group shows join.
                    when (true) {
                        (group.isJoined && group.recentlyJoined) -> {
                            binding.joinButton.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_check_white, 0)
                            binding.joinButton.text = binding.joinButton.resources.getString(R.string.joined_group_youre_in)
                            binding.joinButton.setBackgroundResource(R.drawable.rounded_green_button_bg)
                        }
                        group.isJoined -> {
                            binding.joinButton.text = binding.joinButton.resources.getString(R.string.group_joined)
                            binding.joinButton.setBackgroundResource(R.drawable.rounded_green_button_bg)
                            // Clears the check icon that a recycled holder may still carry from a
                            // recently joined group; the other branches clear it for the same
                            // reason.
                            binding.joinButton.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                        }
                        (group.isPrivate == true) -> {
                            lateinit var joinButtonText: String
                            when (true) {
                                group.isRequested -> {
                                    joinButtonText = binding.joinButton.resources.getString(R.string.group_requested)
                                    binding.joinButton.setBackgroundResource(R.drawable.rounded_green_button_bg)
                                    binding.joinButton.isEnabled = false
                                }
                                else -> {
                                    joinButtonText = binding.joinButton.resources.getString(R.string.group_join)
                                    binding.joinButton.setBackgroundResource(R.drawable.rounded_blue_button_bg_filled)
                                    binding.joinButton.isEnabled = true
                                }
                            }
                            binding.joinButton.text = joinButtonText
                            binding.joinButton.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                        }
                        else -> {
                            binding.joinButton.text = binding.joinButton.resources.getString(R.string.group_join)
                            binding.joinButton.setBackgroundResource(R.drawable.rounded_blue_button_bg_filled)
                            binding.joinButton.isEnabled = true
                            binding.joinButton.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                        }
                    }
                } else {
                    // Joining is disabled while the join is pending: the greyed button reads Join,
                    // whatever the last group bound to this holder showed.
                    binding.joinButton.text = binding.joinButton.resources.getString(R.string.group_join)
                    binding.joinButton.setBackgroundResource(R.drawable.rounded_grey_button_bg_filled)
                    binding.joinButton.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
                }
            }
            // Listeners are set again on each bind so that they capture this group rather than the
            // one a recycled holder showed before.
            binding.saveGroup.setOnClickListener {
                callback.onSaveGroupClicked(group)
            }
            binding.moreInfoLayout.setOnClickListener {
                callback.onMoreInfoClicked(group)
            }
            binding.joinButton.setOnClickListener {
                // This changes the shared Group object before the callback, so the next bind of
                // this same object takes the requested branch; public groups are left as they are.
                if (group.isPrivate == true) group.isRequested = true
                callback.onJoinGroupClicked(group, position)
            }
            binding.contactLeaderButton.setOnClickListener {
                callback.showDialogFragment(group)
            }
        }
    }

    /**
     * Receives row clicks. Each method gets the Group bound to the clicked row, and
     * onJoinGroupClicked also gets the position the row had when it was bound.
     */
    interface AllGroupsAdapterListener {
        fun onJoinGroupClicked(group: Group, position: Int)
        fun onSaveGroupClicked(group: Group)
        fun onMoreInfoClicked(group: Group)
        fun showDialogFragment(group: Group)
    }
}
