/*
 * Binds JcbItem images into RecyclerView cells and reports taps through OnItemClickListener.
 * onCreateViewHolder inflates one cell layout. onBindViewHolder hands the item at that position to
 * ItemHolder, which loads the image by URL with Picasso and sets the click handler.
 */
package com.raldera.jcbfunnymemes.bottombar.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.raldera.jcbfunnymemes.R
import com.raldera.jcbfunnymemes.bottombar.model.JcbItem
import com.squareup.picasso.Picasso

/**
 * Grid of uploaded JcbItem images. A null list shows no items.
 */
class JCBListAdapter(val list: List<JcbItem?>?, val context: Context, val listner: OnItemClickListener
) : RecyclerView.Adapter<JCBListAdapter.ItemHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): JCBListAdapter.ItemHolder {
        val v = LayoutInflater.from(context)
            .inflate(R.layout.item_adapter_create_saved, parent, false)
        return ItemHolder(v)
    }

    override fun getItemCount(): Int = list?.size ?: 0

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        holder.bind(list?.get(position), listner)
    }

    class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val img: ImageView = itemView.findViewById(R.id.item_img_saved)

        fun bind(post: JcbItem?, listner: OnItemClickListener) {
            val picasso = Picasso.get()
            // The image field is appended to a fixed uploads path, so a null post puts the text
            // null into the URL. The placeholder shows while the image loads and again if the load
            // fails.
            picasso.load("http://images.example/jcb_admin/uploads/${post?.image}")
                .placeholder(R.drawable.ic_placeholder)
                .error(R.drawable.ic_placeholder)
                .into(img)
            itemView.setOnClickListener {

                // Passes the bound item, which may be null, to the listener.
                listner.onItemClick(post)
            }
        }

    }

    interface OnItemClickListener {
        fun onItemClick(item: JcbItem?)
    }

}
