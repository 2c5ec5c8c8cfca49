/*
 * Feeds a RecyclerView from a list of DataClass entries, binding each entry's title and drawable
 * to a row inflated from item_data. A tap on a row sends its position to the ItemClickListener
 * given at construction, and that listener decides what the tap does. The list is read on every
 * bind, so changes to it show only after the adapter is notified.
 */
package com.valvifen.gideforfreefirecoin

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import kotlinx.android.synthetic.main.item_data.view.*

// Shows each entry's title and image, and reports the tapped position to the listener.
class DataAdapter(private val list: ArrayList<DataClass>, private val listener: ItemClickListener) :
    RecyclerView.Adapter<DataAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_data, parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.itemView.txtTitle.text = list[position].title
        holder.itemView.imgData.setImageResource(list[position].image)
        holder.itemView.setOnClickListener {
            // adapterPosition is read when the tap happens, not captured from the bound position,
            // so it stays right after rows move; for a holder already removed it is
            // RecyclerView.NO_POSITION (-1).
            listener.onItemClickListener(holder.adapterPosition)
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }
}
