/*
 * Callback that gets the adapter position of the tapped row.
 */
package com.valvifen.gideforfreefirecoin

interface ItemClickListener {
    fun onItemClickListener(position: Int)
}
