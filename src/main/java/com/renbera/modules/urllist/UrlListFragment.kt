/*
 * Fragment that builds a ListView in code from the parcelable URL list in its arguments and shows
 * one title per URL.
 */
package com.renbera.modules.urllist

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.fragment.app.Fragment
import com.renbera.general.ParcelableUrlList
import com.renbera.modules.webview.WebviewActivity

/**
 * Lists the titles of the URLs in its argument ("com.renbera.modules.urllist.list"); choosing one
 * opens it in WebviewActivity.
 */
class UrlListFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Missing arguments, or a missing list, give an empty list instead of failing.
        val urls = arguments?.getParcelable<ParcelableUrlList>("com.renbera.modules.urllist.list")?.urlList.orEmpty()
        val list = ListView(requireContext())
        list.adapter = ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, urls.map { it.urlTitle })
        // The position indexes the same urls list the adapter shows. The link and title are passed
        // as WebviewActivity extras.
        list.setOnItemClickListener { _, _, position, _ ->
            startActivity(Intent(requireContext(), WebviewActivity::class.java)
                .putExtra(WebviewActivity.CONFIG_URI, urls[position].urlLink)
                .putExtra(WebviewActivity.CONFIG_TITLE, urls[position].urlTitle))
        }
        return list
    }
}
