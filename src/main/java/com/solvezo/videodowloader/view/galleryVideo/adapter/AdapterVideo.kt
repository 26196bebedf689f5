/*
 * Binds each VideoGallery in a shared list to an item_saved row that shows a thumbnail, the title,
 * the path and a size label. Taps on the row, its share button and its delete button go to the
 * three callbacks as the row's position. The list is held by reference, so the owner edits it and
 * then calls notifyDataSetChanged. The size label comes from getFolderSize, which sums file
 * lengths recursively, and is shown in whole megabytes or kilobytes.
 */
package com.solvezo.videodowloader.view.galleryVideo.adapter

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.solvezo.videodowloader.R
import com.solvezo.videodowloader.model.VideoGallery
import com.solvezo.videodowloader.util.ImageUtil
import com.solvezo.videodowloader.util.setOnClickScaleView
import java.io.File

class AdapterVideo(private var arrImageObj: ArrayList<VideoGallery>,
    val onClickItem: ((Int) -> Unit),     val onClickDelete: ((Int) -> Unit),
    val onClickShare: ((Int) -> Unit),
):
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    inner class ItemImage(view: View) :
        RecyclerView.ViewHolder(view) {
        /**
         * The click lambdas capture the position from this bind, so they stay correct only until
         * the list changes and the rows are bound again.
         */
        fun binDataImage(position: Int) {
            val item = arrImageObj.get(position)
            Log.e("TAG", "binDataImage: "+item )
            ImageUtil.setImage(itemView.findViewById(R.id.ivThumbSaved),item.path)
            itemView.findViewById<TextView>(R.id.tvNameSaved).setText(item.title)
            itemView.findViewById<TextView>(R.id.tvTimeSaved).setText(item.path)
            itemView.findViewById<TextView>(R.id.tvSizeSaved).setText(getFolderSizeLabel(item.path))
            itemView.findViewById<ImageView>(R.id.btnShareSave).setOnClickScaleView {
               onClickShare.invoke(position)
            }
            itemView.setOnClickScaleView {
                onClickItem.invoke(position)
            }
            itemView.findViewById<ImageView>(R.id.btnDeleteSave).setOnClickScaleView {
                onClickDelete.invoke(position)
            }

        }

    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_saved, parent, false)
        return ItemImage(view)
    }

    override fun getItemCount(): Int {
        return arrImageObj.size
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as ItemImage).binDataImage(position)
    }
    /**
     * Worked example: 3,500,000 bytes / 1024 = 3417 KB, and 3417 / 1024 = 3, so the label is "3
     * Mb". 500,000 bytes gives 488 KB and "488 Kb". A missing path gives "0 Kb".
     */
    fun getFolderSizeLabel(path: String): String {
        var result = "0 Kb"
        val file = File(path)
        if (file.exists()) {
            val l = getFolderSize(file) / 1024
            // Integer division truncates, so 1.9 MB shows as "1 Mb" and files under 1024 bytes
            // show "0 Kb".
            result = if (l / 1024 >= 1) {
                (l / 1024).toString() + " Mb"
            } else {
                "$l Kb"
            }
        }
        return result
    }

    /**
     * A plain file returns its length. A directory adds up the sizes of all its children,
     * recursing into subfolders.
     */
    fun getFolderSize(file: File): Long {
        var size: Long = 0
        if (file.isDirectory) {
            for (child in file.listFiles()!!) {
                size += getFolderSize(child)
            }
        } else {
            size = file.length()
        }
        return size
    }
}
