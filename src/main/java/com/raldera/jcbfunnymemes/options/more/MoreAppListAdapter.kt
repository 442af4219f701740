/*
 * Binds a possibly null list of DataItem entries to rows that show a title and a round image, and
 * reports row taps to the OnItemClickListener given at construction.
 */
package com.raldera.jcbfunnymemes.options.more

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.raldera.jcbfunnymemes.R
import com.raldera.jcbfunnymemes.options.more.moremodel.DataItem
import com.squareup.picasso.Picasso
import de.hdodenhof.circleimageview.CircleImageView

class MoreAppListAdapter(val list: List<DataItem>?, var context: Context,val listner:OnItemClickListener) : RecyclerView.Adapter<MoreAppListAdapter.ItemHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_more_app, parent, false)
        return ItemHolder(view)
    }

    override fun getItemCount(): Int {
        // A null list shows an empty list.
        return list?.size ?: 0
    }

    override fun onBindViewHolder(holder: ItemHolder, position: Int) {
        // With a null list getItemCount is 0, so this is never reached while list is null.
        holder.bind(list?.get(position),listner)
    }

    class ItemHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val imgImage: CircleImageView = itemView.findViewById(R.id.imgImage)
        private val txtPrimary: TextView = itemView.findViewById(R.id.txtPrimary)

        fun bind(post: DataItem?,listner: OnItemClickListener) {
            txtPrimary.text = post?.title
            // The trending icon shows while loading and stays if the load fails or the item has no
            // image.
            Picasso.get().load(post?.image).placeholder(R.drawable.ic_trending).error(R.drawable.ic_trending).into(imgImage)
            // The listener is set again on every bind, so a recycled row reports the item it now
            // shows, which may be null.
            itemView.setOnClickListener {
                listner.onItemClick(post)
            }
        }


    }

    interface OnItemClickListener {
        fun onItemClick(item: DataItem?)
    }
}
