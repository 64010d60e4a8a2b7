/*
 * Adapts the configured module list for an ExpandableListView. Each top-level module is a group
 * row and its sub-modules are child rows, both showing only the module title. The adapter reads
 * the list it was given on each call and copies nothing. Sub-modules of sub-modules are not shown.
 */
package com.renbera.general

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.TextView

/**
 * Rows of the navigation drawer: the configured modules, each with its sub-modules beneath it.
 */
class NavigationMenuArrayAdapter(
    private val context: Context,
    private val modules: List<MyModule>
) : BaseExpandableListAdapter() {

    override fun getGroupCount(): Int = modules.size

    /**
     * A null sub-module list counts as zero children.
     */
    override fun getChildrenCount(groupPosition: Int): Int = modules[groupPosition].subModules?.size ?: 0

    override fun getGroup(groupPosition: Int): MyModule = modules[groupPosition]

    /**
     * Only asked for positions below getChildrenCount, which is zero when subModules is null, so
     * the list is non-null here.
     */
    override fun getChild(groupPosition: Int, childPosition: Int): MyModule =
        modules[groupPosition].subModules[childPosition]

    override fun getGroupId(groupPosition: Int): Long = groupPosition.toLong()

    /**
     * Child ids restart at zero in each group. With hasStableIds false, the list view does not
     * rely on them across changes.
     */
    override fun getChildId(groupPosition: Int, childPosition: Int): Long = childPosition.toLong()

    override fun hasStableIds(): Boolean = false

    override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean = true

    override fun getGroupView(groupPosition: Int, isExpanded: Boolean, convertView: View?, parent: ViewGroup?): View =
        row(getGroup(groupPosition), convertView, parent, android.R.layout.simple_expandable_list_item_1)

    override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup?): View =
        row(getChild(groupPosition, childPosition), convertView, parent, android.R.layout.simple_list_item_1)

    private fun row(module: MyModule, convertView: View?, parent: ViewGroup?, layout: Int): View {
        // Reuses a recycled row when one is given. Both Android layouts have a TextView with id
        // text1.
        val view = convertView ?: LayoutInflater.from(context).inflate(layout, parent, false)
        view.findViewById<TextView>(android.R.id.text1).text = module.moduleTitle
        return view
    }
}
