/*
 * Binds JcbItem entries into RecyclerView rows built from item_trending and forwards taps through
 * OnItemClickListener. onBindViewHolder passes the item at each position to ItemHolder. ItemHolder
 * writes the status text and loads the image from the uploads URL with Picasso.
 */
package com.raldera.jcbfunnymemes.bottombar.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.raldera.jcbfunnymemes.R
import com.raldera.jcbfunnymemes.bottombar.model.JcbItem
import com.squareup.picasso.Picasso

/**
 * Feed of uploaded items showing status text above a large image. A null list shows no items.
 */
class TrendingListAdapter(
    val list: List<JcbItem>?,
    var context: Context,
    val listner: OnItemClickListener
) : RecyclerView.Adapter<TrendingListAdapter.ItemHolder>() {


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TrendingListAdapter.ItemHolder {
        val v = LayoutInflater.from(context)
            .inflate(R.layout.item_trending, parent, false)
        return ItemHolder(v)
    }

    override fun getItemCount(): Int = list?.size ?: 0

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        holder.bind(list?.get(position), listner)
    }

    class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val img: ImageView = itemView.findViewById(R.id.item_img_trending)
        private val tv: TextView = itemView.findViewById(R.id.item_tv)
        fun bind(post: JcbItem?, listner: OnItemClickListener) {
            // A null post leaves the text empty.
            tv.text = post?.status
            val picasso = Picasso.get()
            // Uses the same uploads path as JCBListAdapter, so a null post makes the URL end in
            // null. The large placeholder covers both loading and failure.
            picasso.load("http://images.example/jcb_admin/uploads/${post?.image}")
                .placeholder(R.drawable.ic_placeholder_large)
                .error(R.drawable.ic_placeholder_large)
                .into(img)
            itemView.setOnClickListener {

                // The listener receives the item as bound, which may be null.
                listner.onItemClick(post)
            }
        }

    }

    interface OnItemClickListener {
        fun onItemClick(item: JcbItem?)
    }

}
