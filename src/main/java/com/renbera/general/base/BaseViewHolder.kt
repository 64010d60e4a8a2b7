package com.renbera.general.base

import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

/**
 * Base view holder for data-bound list items
 */
abstract class BaseViewHolder<T>(binding: ViewDataBinding) : RecyclerView.ViewHolder(binding.root) {
    /**
     * Bind the given item to this view holder
     */
    abstract fun bind(item: T)
}
