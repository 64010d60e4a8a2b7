/*
 * Turns lists of joined, requested and saved groups into one flat list of rows for a RecyclerView,
 * with header rows between sections, and draws each row with a holder picked from the row's class
 * and the group's flags. setData fills allRows in a fixed order and tells the listener whether
 * anything besides headers is present. getItemViewType maps each row to a type constant,
 * onCreateViewHolder inflates the layout for that type, and onBindViewHolder casts the row and
 * holder by the same type. Taps on rows go back through MyGroupsAdapterListener, and allRows stays
 * empty, showing nothing, until setData runs.
 */
package com.renbera.modules.groups.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.renbera.general.R
import com.renbera.general.base.BaseViewHolder
import com.renbera.general.databinding.BlankItemBinding
import com.renbera.general.databinding.HeaderRowItemBinding
import com.renbera.general.databinding.ItemJoinedGroupBinding
import com.renbera.general.databinding.ItemSavedGroupBinding
import com.renbera.general.viewmodels.HeaderRowModel
import com.renbera.helpers.GlideApp
import com.renbera.modules.groups.api.model.Group
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

class MyGroupsAdapter(private val context: Context?, private val callback: MyGroupsAdapterListener, private var savedGroups: Map<String, Group>):  RecyclerView.Adapter<BaseViewHolder<*>>() {

    companion object {

        private const val JOINED_GROUP_TYPE = 0
        private const val REQUESTED_GROUP_TYPE = 1
        private const val SAVED_GROUP_TYPE = 2
        private const val HEADER_ROW_TYPE = 3
        private const val BLANK_ROW_TYPE = 4

    }

    /**
     * Mixed list of Group and HeaderRowModel entries; it is the only source for item count, view
     * type and binding, so positions index straight into it.
     */
    var allRows: MutableList<Any> = mutableListOf()
    /**
     * Kept next to allRows so setData can check saved ids against the joined ids without scanning
     * mixed rows.
     */
    var joinedGroups: MutableList<Group> = mutableListOf()
    var requestedGroups: MutableList<Group> = mutableListOf()


    /**
     * Rebuilds every row from scratch, in this order: joined header, joined groups, requested
     * groups with no header of their own, saved header, then saved groups. With 2 joined, 1
     * requested and 3 saved groups where one saved id is also joined, allRows ends up with 1 + 2 +
     * 1 + 1 + 2 = 7 rows.
     */
    fun setData(joined: List<Group>, requested: List<Group>, savedGroups: Map<String, Group>){

        allRows.clear()
        joinedGroups.clear()
        requestedGroups.clear()
        this.savedGroups = savedGroups

        // If context is null the header title is null; the header row is still added so the
        // section layout keeps its place.
        val joinedHeaderTitle = context?.resources?.getString(R.string.groups_joined_header)
        allRows.add(HeaderRowModel(joinedHeaderTitle, R.drawable.ic_check))
        joinedGroups.addAll(joined)
        allRows.addAll(joined)

        requestedGroups.addAll(requested)
        allRows.addAll(requested)

        val savedHeaderTitle = context?.resources?.getString(R.string.groups_saved_header)
        allRows.add(HeaderRowModel(savedHeaderTitle, R.drawable.ic_bookmark_outline))
        // Saved groups that also appear among the joined groups are skipped, so a group is never
        // listed twice. They are matched by id: a saved group read back from storage is another
        // object than the fetched one.
        savedGroups.keys.forEach {

            val savedGroup = savedGroups[it]
            if(joinedGroups.none { joined -> joined.id == it }){

                // Sets the flag on the Group object taken from the map, which getItemViewType then
                // reads to choose the saved layout.
                savedGroup?.isSaved = true
                allRows.add(savedGroup!!)
            }


        }

        // Only the two header rows means there is nothing to show
        callback.showNoItemsUI(allRows.size < 3)

        notifyDataSetChanged()

    }

    /**
     * Passes its arguments straight to setData; the mutable types make no difference here.
     */
    fun determineUIToDisplay(joined: MutableList<Group>, requested: MutableList<Group>, savedGroups: MutableMap<String, Group>){

        setData(joined, requested, savedGroups)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<*> {

        val layoutInflater = LayoutInflater.from(parent.context)

        when(viewType){

            // Joined and requested rows share one layout and holder; JoinedGroupHolder.bind picks
            // which button to show from the group's flags.
            JOINED_GROUP_TYPE -> {

                val binding = ItemJoinedGroupBinding.inflate(layoutInflater, parent, false)
                return JoinedGroupHolder(binding, callback)
            }

            REQUESTED_GROUP_TYPE -> {

                val binding = ItemJoinedGroupBinding.inflate(layoutInflater, parent, false)
                return JoinedGroupHolder(binding, callback)
            }

            SAVED_GROUP_TYPE -> {

                val binding = ItemSavedGroupBinding.inflate(layoutInflater, parent, false)
                return SavedGroupHolder(binding, callback)
            }

            HEADER_ROW_TYPE -> {

                val binding = HeaderRowItemBinding.inflate(layoutInflater, parent, false)
                return HeaderViewHolder(binding)
            }

            else -> {

                val binding = BlankItemBinding.inflate(layoutInflater, parent, false)
                return BlankViewHolder(binding)
            }

        }


    }

    override fun getItemCount(): Int {

        return allRows.size
    }

    override fun onBindViewHolder(holder: BaseViewHolder<*>, position: Int) {

        // The type is worked out again from the row, so each cast below matches the holder that
        // onCreateViewHolder built for that same type.
        val viewType = getItemViewType(position)

        when(viewType){

            JOINED_GROUP_TYPE -> {

                val group = allRows[position] as Group
                (holder as JoinedGroupHolder).bind(group)
            }

            REQUESTED_GROUP_TYPE -> {

                val group = allRows[position] as Group
                (holder as JoinedGroupHolder).bind(group)
            }

            SAVED_GROUP_TYPE -> {

                val group = allRows[position] as Group
                (holder as SavedGroupHolder).bind(group)
            }

            HEADER_ROW_TYPE -> {

                val row = allRows[position] as HeaderRowModel
                (holder as HeaderViewHolder).bind(row)
            }

            else -> {

                // Blank rows have no model of their own, so an empty HeaderRowModel is passed only
                // to satisfy the holder's type; BlankViewHolder ignores it.
                val row = HeaderRowModel()
                (holder as BlankViewHolder).bind(row)
            }
        }
    }

    /**
     * Flags are checked in priority order: joined, then requested and private, then saved.
     * isPrivate is read only when isRequested is true and must not be null then. A group with
     * isRequested true, isPrivate false and isSaved false matches none of these and is shown as a
     * blank row.
     */
    override fun getItemViewType(position: Int): Int {

        if (allRows[position] is Group){

            val group = allRows[position] as Group
            if(group.isJoined){

                return JOINED_GROUP_TYPE
            }else if(group.isRequested && group.isPrivate!!){

                return REQUESTED_GROUP_TYPE
            }else if(group.isSaved){

                return SAVED_GROUP_TYPE
            }
        }else if(allRows[position] is HeaderRowModel){

            return HEADER_ROW_TYPE
        }

        return BLANK_ROW_TYPE
    }



    class JoinedGroupHolder(private val binding: ItemJoinedGroupBinding, private val callback: MyGroupsAdapterListener) : BaseViewHolder<Group>(binding) {

        override fun bind(group: Group) {

            // When image is null, any load still going into this recycled view is cancelled and the
            // placeholder shown, so the previous group's picture never stays.
            if(group.image != null){
                val imageUrl = "https://images.example/api/image/${group.image}"

                // Center-crops first, then rounds all four corners with radius 15 and no margin,
                // so the rounding applies to the cropped image.
                val multiTransformation = MultiTransformation(CenterCrop(), RoundedCornersTransformation(15,0, RoundedCornersTransformation.CornerType.ALL))
                GlideApp.with(binding.root.context)
                        .load(imageUrl)
                        .apply(RequestOptions.bitmapTransform(multiTransformation))
                        .fallback(R.drawable.photo_placeholder)
                        .into(binding.groupImage)
            } else {
                GlideApp.with(binding.root.context).clear(binding.groupImage)
                binding.groupImage.setImageResource(R.drawable.photo_placeholder)
            }

            binding.groupName.text = group.groupName
            binding.snippet.text = group.snippet

            // Both buttons send onViewJoinedGroupClicked; only which button is visible differs
            // between joined and requested groups.
            if(group.isJoined){

                binding.viewButton.visibility = View.VISIBLE
                binding.viewButton.setOnClickListener {

                    callback.onViewJoinedGroupClicked(group)
                }

                binding.requestedButton.visibility = View.GONE
            }else if(group.isRequested){

                binding.requestedButton.visibility = View.VISIBLE
                binding.requestedButton.setOnClickListener {

                    callback.onViewJoinedGroupClicked(group)
                }
                binding.viewButton.visibility = View.GONE
            }

        }
    }

    class SavedGroupHolder(private val binding: ItemSavedGroupBinding, private val callback: MyGroupsAdapterListener) : BaseViewHolder<Group>(binding) {

        override fun bind(group: Group) {

            // Listeners are set again on each bind, so a recycled holder always reports the group
            // it is currently showing.
            binding.removeButton.setOnClickListener {

                callback.onRemoveGroupClicked(group)
            }

            if(group.image != null){

                val imageUrl = "https://images.example/api/image/${group.image}"

                val multiTransformation = MultiTransformation(CenterCrop(), RoundedCornersTransformation(15,0, RoundedCornersTransformation.CornerType.ALL))
                GlideApp.with(binding.root.context)
                        .load(imageUrl)
                        .apply(RequestOptions.bitmapTransform(multiTransformation))
                        .fallback(R.drawable.photo_placeholder)
                        .into(binding.groupImage)

            } else {
                GlideApp.with(binding.root.context).clear(binding.groupImage)
                binding.groupImage.setImageResource(R.drawable.photo_placeholder)
            }

            binding.groupName.text = group.groupName
            binding.snippet.text = group.snippet
            // For a private group the click sets isRequested before the callback. If the row is
            // later re-bound, for example through updateSingleGroup, getItemViewType returns
            // REQUESTED_GROUP_TYPE, and the row switches to the joined layout with the requested
            // button showing.
            binding.joinButton.setOnClickListener {

                if (group.isPrivate == true){
                    group.isRequested = true
                }
                // position is the holder's adapter position read at click time, not at bind time.
                callback.onJoinGroupClicked(group, position)
            }
        }
    }


    class HeaderViewHolder(private val binding: HeaderRowItemBinding) : BaseViewHolder<HeaderRowModel>(binding) {

        override fun bind(item: HeaderRowModel) {

            // Headers from setData always pass an icon; a HeaderRowModel without one would throw
            // here.
            binding.headerIcon.setImageResource(item.iconDrawable!!)
            binding.headerText.text = item.title
        }
    }


    class BlankViewHolder(private val binding: BlankItemBinding) : BaseViewHolder<HeaderRowModel>(binding) {

        override fun bind(item: HeaderRowModel) {
        }
    }


    /**
     * Only position is used. The row is re-bound, so its view type is worked out again from the
     * Group's current flags.
     */
    fun updateSingleGroup(group: Group, position: Int){

        notifyItemChanged(position)
    }

    interface MyGroupsAdapterListener{

        fun onJoinGroupClicked(group: Group, position: Int)
        fun onRemoveGroupClicked(group: Group)
        fun onViewJoinedGroupClicked(group: Group)
        /**
         * Receives true when allRows holds only the two header rows.
         */
        fun showNoItemsUI(show: Boolean)

    }
}
