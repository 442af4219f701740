/*
 * Shows the files in an app-named folder on external storage as a three-column grid, or a "no
 * data" label when the folder yields nothing. onCreateView and onResume repeat the same steps:
 * rescan the folder, sort the files by path and build a new adapter. Because onResume rescans,
 * files added or removed while the screen was away show up when it returns. Tapping a cell hands
 * the file's URI string to InterAdClass.AdShow with the save-to-share intent type.
 */
package com.raldera.jcbfunnymemes.bottombar.ui

import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.support.v4.app.Fragment
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.raldera.jcbfunnymemes.R
import com.raldera.jcbfunnymemes.bottombar.adapter.SavedListAdapter
import com.raldera.jcbfunnymemes.util.Constants
import com.raldera.jcbfunnymemes.util.InterAdClass

import java.io.File

class SavedFragment : Fragment() {
    val TAG = "SavedFragment"

    internal var list = arrayListOf<File>()
    var rv_album: RecyclerView? = null
    var no_data_saved:TextView?=null

    companion object {
        fun newInstance(): SavedFragment {
            return SavedFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_saved, container, false)
        no_data_saved =  view.findViewById(R.id.no_data_saved)
        rv_album = view.findViewById<RecyclerView>(R.id.rv_album)
        // Replaces the field with a fresh scan, so list never carries entries over from an earlier
        // pass.
        list = fetchImages()
        try {

        if (list.size == 0){
            no_data_saved?.visibility=View.VISIBLE
        }
        else{
            // File compares by pathname, so this sorts in place by full path, e.g. ".../a.jpg"
            // comes before ".../b.jpg".
            list.sort()
            initRecyclerView(list)
            no_data_saved?.visibility=View.GONE
        }

        }catch (e: Exception){
            e.printStackTrace()
        }
        return view
    }

    /**
     * Builds a new list on each call; it is empty when storage is not emulated or the folder
     * cannot be listed.
     */
    private fun fetchImages(): ArrayList<File> {
        val fileList = arrayListOf<File>()
        // When external storage is not emulated the folder is never read and the "no data" label
        // is shown.
        if (Environment.isExternalStorageEmulated()) {
            val path = Environment.getExternalStorageDirectory()
                .toString() + File.separator +
                    getString(R.string.app_name)
            Log.d(TAG, "path is : $path")

            val folder = File(path)
            // listFiles returns null when the folder is missing or not a directory, so the list
            // stays empty. Subfolders are listed as entries too.
            folder.listFiles()?.let { fileList.addAll(it) }
        }

        return fileList

    }

    private fun initRecyclerView(list: List<File>) {
        // The grid has three columns per row.
        rv_album?.layoutManager = GridLayoutManager(activity, 3)
        rv_album?.adapter =
                SavedListAdapter(list = list,
                    context =  activity!!,
                    listner = object : SavedListAdapter.OnItemClickListener {
                        override fun onItemClick(item: File?) {
                            intentToSingleImage(Uri.fromFile(item))
                        }
                    })
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    }


    override fun onResume() {
        super.onResume()
        list = fetchImages()
        try {

            if (list.size == 0){
                // Drops the old adapter so a grid from an earlier pass does not stay visible after
                // the folder has been emptied.
                rv_album?.adapter = null
                no_data_saved?.visibility=View.VISIBLE
            }
            else{
                list.sort()
                initRecyclerView(list)
                no_data_saved?.visibility=View.GONE

            }
        }catch (e:java.lang.Exception){
            e.printStackTrace()
        }
    }

    /**
     * The file URI is passed on as a string for the share screen to use.
     */
    fun intentToSingleImage(uri: Uri) {
        InterAdClass.getInstance().AdShow(context = activity!!, intentType = Constants.INTENT_SAVE_TO_SHAREACTIVITY, data = uri.toString())

    }


}
