/*
 * Supplies one web-content page per module to a ViewPager2: assigning the modules list redraws the
 * pager, and each page's fragment gets the module's link, used as-is when it starts with "http"
 * and otherwise converted through JsonUrlParser first.
 */
package com.renbera.modules.interactivevideo.adapter

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.renbera.general.MyModule
import com.renbera.helpers.JsonUrlParser
import com.renbera.modules.interactivevideo.fragment.WebviewContentFragment

class InteractiveContentAdapter(fragment: Fragment): FragmentStateAdapter(fragment) {

    var modules = arrayListOf<MyModule>()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount(): Int {
        return modules.size
    }

    override fun createFragment(position: Int): Fragment {
        val module = modules[position]
        val fragment = WebviewContentFragment()

        // A module with no url or no urlLink still gets a page, just one with no URI set.
        module.url?.urlLink?.let { urlLink ->
            if(urlLink.startsWith("http")) {
                fragment.setURI(urlLink)
            } else {
                val retUrl = JsonUrlParser.uriFromJsonString(urlLink)
                fragment.setURI(retUrl)
            }
        }

        return fragment
    }
}
