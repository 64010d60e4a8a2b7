/*
 * Lists the groups from the shared view model's searchResultGroups in a vertical list with
 * dividers. A tapped result's more-info request is passed on to the view model. Each new result
 * list replaces the adapter rather than updating the existing one. Any scroll state change and any
 * more-info tap hide the soft keyboard first.
 */
package com.renbera.modules.groups.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.renbera.general.R
import com.renbera.general.base.BaseFragment
import com.renbera.general.databinding.FragmentGroupSearchResultsBinding
import com.renbera.modules.groups.adapter.GroupSearchResultsAdapter
import com.renbera.modules.groups.api.model.Group
import com.renbera.modules.groups.viewmodel.GroupsViewModel

class GroupSearchResultsFragment : BaseFragment<GroupsViewModel, FragmentGroupSearchResultsBinding>(true),
        GroupSearchResultsAdapter.GroupSearchResultsAdapterListener {
    // The getter always reports GroupsViewModel; the setter only stores the value
    private var viewModelType: Class<out GroupsViewModel> = GroupsViewModel::class.java
    override fun getViewModelType(): Class<out GroupsViewModel> = GroupsViewModel::class.java
    override fun setViewModelType(viewModelType: Class<out GroupsViewModel>) { this.viewModelType = viewModelType }
    override fun getLayoutRes() = R.layout.fragment_group_search_results
    /**
     * Reassigned on every results emission, so a reference held from earlier points at an older
     * list.
     */
    lateinit var adapter: GroupSearchResultsAdapter
    private lateinit var linearLayoutManager: LinearLayoutManager

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        linearLayoutManager = LinearLayoutManager(context)
        dataBinding.groupsRecyclerView.layoutManager = linearLayoutManager

        val dividerItemDecoration = DividerItemDecoration(dataBinding.groupsRecyclerView.context,
                linearLayoutManager.orientation)
        // The custom divider drawable is applied only when a context is present; otherwise the
        // decoration's default divider stays.
        context?.resources?.getDrawable(R.drawable.divider)?.let {
            dividerItemDecoration.setDrawable(it)
        }
        dataBinding.groupsRecyclerView.addItemDecoration(dividerItemDecoration)
        adapter = GroupSearchResultsAdapter(ArrayList(), this)

        // A null emission is ignored and the last list stays shown. An empty list still installs
        // an empty adapter, which clears the screen.
        viewModel.searchResultGroups.observe(viewLifecycleOwner, Observer<List<Group>> { groups ->
            groups?.let {
                adapter = GroupSearchResultsAdapter(groups, this)
                dataBinding.groupsRecyclerView.adapter = adapter
            }
        })

        dataBinding.groupsRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener(){
            // This runs on every state change, including when a scroll settles, so the keyboard is
            // hidden at both the start and the end of a scroll.
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                hideKeyboard()
                super.onScrollStateChanged(recyclerView, newState)
            }
        })

        return view
    }

    override fun onMoreInfoClicked(group: Group) {
        hideKeyboard()
        viewModel.onMoreInfoClicked(group)
    }

    /**
     * Uses the list's window token, so the binding's views must exist when this is called.
     */
    fun hideKeyboard() {
        val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(dataBinding.groupsRecyclerView.windowToken, 0)

    }
}
