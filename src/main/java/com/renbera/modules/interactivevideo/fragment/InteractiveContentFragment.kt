/*
 * Shows the interactive-video submodules as a strip of chips above a ViewPager2 of pages and keeps
 * the checked chip and the current page in step in both directions. The pager is filled in
 * onViewCreated from the view model's current submodules, while the chips wait for the view
 * model's dark accent color, since their colors derive from it. Checking a chip moves the pager,
 * selecting a page checks its chip, and didUserChangePage keeps the second from feeding back into
 * the first; both paths scroll the strip to center the chosen chip. The strip is hidden while the
 * keyboard shows.
 */
package com.renbera.modules.interactivevideo.fragment

import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.graphics.ColorUtils
import androidx.viewpager2.widget.ViewPager2

import com.renbera.general.R
import com.renbera.general.base.BaseFragment
import com.renbera.general.databinding.FragmentInteractiveContentBinding
import com.renbera.modules.interactivevideo.adapter.InteractiveContentAdapter
import com.renbera.modules.interactivevideo.viewmodel.InteractiveVideoViewModel
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup

class InteractiveContentFragment: BaseFragment<InteractiveVideoViewModel, FragmentInteractiveContentBinding>(true) {

    private var viewModelType: Class<out InteractiveVideoViewModel> = InteractiveVideoViewModel::class.java
    private lateinit var pageAdapter: InteractiveContentAdapter
    /**
     * Built from the first accent color received and kept afterwards, so later colors don't change
     * it.
     */
    private var colorList: ColorStateList? = null
    // Set while the pager drives the chip selection, so the chip listener doesn't move the pager again
    private var didUserChangePage = false
    /**
     * The accent color at alpha 26 of 255, about 10% opacity, used for the strip background and
     * for unchecked chips.
     */
    private var adjustedColor: Int = Color.WHITE

    override fun setViewModelType(viewModelType: Class<out InteractiveVideoViewModel>) {
        this.viewModelType = viewModelType
    }

    override fun getViewModelType(): Class<out InteractiveVideoViewModel> {
        return InteractiveVideoViewModel::class.java
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_interactive_content
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)

        // Chips are built only once an accent color arrives, because their background list depends
        // on it; like that list, they are built once per view.
        viewModel.darkAccentColor.observe(viewLifecycleOwner, { value ->
            initColorList(value)
            if (dataBinding.chipGroup.childCount == 0) createSubmodules()
        })

        initObservers()

        return view
    }

    private fun initObservers() {
        viewModel.keyboardShowing.observe(viewLifecycleOwner, {
            dataBinding.chipScroll.visibility = if(it) {
                View.GONE
            } else {
                View.VISIBLE
            }
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        pageAdapter = InteractiveContentAdapter(this)
        dataBinding.interactiveContentPager.adapter = pageAdapter
        // Keeps one page on each side of the current one created.
        dataBinding.interactiveContentPager.offscreenPageLimit = 1

        // Only the submodules present at this moment are used; later changes to that LiveData are
        // not observed here.
        viewModel.submodules.value?.let { modules ->
            pageAdapter.modules = modules
        }
    }

    private fun initColorList(darkAccentColor: Int) {
        if(colorList == null) {
            // Example: accent 0xFF1A237E becomes 0x1A1A237E, since 26 is 0x1A.
            adjustedColor = ColorUtils.setAlphaComponent(darkAccentColor, 26)
            // A state list uses the first entry that matches, so unchecked chips get the faint
            // color and checked or selected ones the full accent.
            colorList = ColorStateList(
                arrayOf(
                    intArrayOf(-android.R.attr.state_checked),
                    intArrayOf(android.R.attr.state_checked),
                    intArrayOf(android.R.attr.state_selected),
                ),
                intArrayOf(
                    adjustedColor,
                    darkAccentColor,
                    darkAccentColor)
            )
        }
    }

    private fun createSubmodules() {
        dataBinding.chipScroll.setBackgroundColor(adjustedColor)
        viewModel.submodules.value?.let { modules ->
            for(mod in modules) {
                val newChip = layoutInflater.inflate(R.layout.single_chip_layout, dataBinding.chipGroup, false) as Chip
                // Titles over 20 characters are cut to their first 20 plus "...", so a
                // 25-character title shows as 23 characters.
                newChip.text = if(mod.moduleTitle.length > 20) { mod.moduleTitle.substring(0, mod.moduleTitle.length.coerceAtMost(20)) + "..."
                } else { mod.moduleTitle }
                newChip.setTextColor(resources.getColor(R.color.text_color_dark))
                newChip.isCheckable = true
                newChip.isEnabled = true
                newChip.chipBackgroundColor = colorList
                dataBinding.chipGroup.addView(newChip)
            }
        }

        // With no submodules nothing is checked and neither listener is attached, leaving chips
        // and pager unlinked.
        if(dataBinding.chipGroup.childCount < 1) { return }
        // The first chip starts checked to match page 0, and requiring a selection stops a tap on
        // the checked chip from leaving none checked.
        view!!.findViewById<ChipGroup>(R.id.chipGroup).check(dataBinding.chipGroup.getChildAt(0).id)
        view!!.findViewById<ChipGroup>(R.id.chipGroup).isSelectionRequired = true
        view!!.findViewById<ChipGroup>(R.id.chipGroup).setOnCheckedChangeListener { group, checkedId ->

            var chip: Chip? = null
            // When the pager caused this check, chip stays null and nothing scrolls here, because
            // onPageSelected scrolls itself.
            if(!didUserChangePage) {
                // The checked chip's child index is used as the page index, which holds because
                // chips are added in submodule order, the same order the adapter's pages use.
                for (i in 0..group.childCount) {
                    val curChip = (group.getChildAt(i) as Chip)
                    if (curChip != null) {
                        if (curChip.isChecked) {
                            chip = curChip
                            dataBinding.interactiveContentPager.currentItem = i
                            break
                        }
                    }
                }
            }
            scrollToChip(chip)
        }

        dataBinding.interactiveContentPager.registerOnPageChangeCallback(object: ViewPager2.OnPageChangeCallback(){
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)

                // Set around check() so the checked-change listener, which fires during that call,
                // leaves the pager where it is.
                didUserChangePage = true

                val chip = dataBinding.chipGroup.getChildAt(position) as Chip
                chip?.let {
                    dataBinding.chipGroup.check(it.id)
                }

                scrollToChip(chip)

                didUserChangePage = false
            }
        })
    }

    private fun scrollToChip(chip: Chip?) {
        chip?.let { chip ->
            val chipLeft = chip.left
            val chipRight = chip.right

            val screenWidth = dataBinding.chipScroll.width

            // Centers the chip: a chip spanning 300 to 400 in a 400-wide strip gives (300 + 400 -
            // 400) / 2 = 150, so the view shows 150 to 550 with the chip's midpoint 350 in the
            // middle.
            val scrollToX = (chipLeft + chipRight - screenWidth) / 2

            dataBinding.chipScroll.smoothScrollTo(scrollToX, 0)
        }
    }
}
