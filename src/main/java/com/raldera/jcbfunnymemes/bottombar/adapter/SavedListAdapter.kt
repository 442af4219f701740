/*
 * Shows saved image files in RecyclerView cells and reports taps through OnItemClickListener. Each
 * cell loads its File directly with Picasso.
 */
package com.raldera.jcbfunnymemes.bottombar.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.raldera.jcbfunnymemes.R
import com.squareup.picasso.Picasso
import java.io.File

class SavedListAdapter(
    val list: List<File>?,
    val context: Context,
    val listner: OnItemClickListener
) : RecyclerView.Adapter<SavedListAdapter.ItemHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SavedListAdapter.ItemHolder {
        val v = LayoutInflater.from(context)
            .inflate(R.layout.item_adapter_create_saved, parent, false)
        return ItemHolder(v)
    }

    /**
     * list must be non-null: the !! throws as soon as the RecyclerView asks for a count.
     */
    override fun getItemCount(): Int = list!!.size

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        holder.bind(list?.get(position), listner)
    }

    class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val img: ImageView = itemView.findViewById(R.id.item_img_saved)

        /**
         * post must be non-null because of the !!, and unlike the other adapters, no placeholder
         * or error image is set.
         */
        fun bind(post: File?, listner: OnItemClickListener) {
            val picasso = Picasso.get()
            picasso.load(post!!)
                .into(img)
            itemView.setOnClickListener {

                // Hands the same File that was loaded to the listener.
                listner.onItemClick(post)
            }
        }

    }

    interface OnItemClickListener {
        fun onItemClick(item: File?)
    }

}
