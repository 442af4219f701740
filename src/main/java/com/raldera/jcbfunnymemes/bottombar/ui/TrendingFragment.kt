/*
 * Fetches the trending list from the REST service and shows it as a vertical list. Taps hand each
 * item's image to InterAdClass.AdShow with the edit intent type. onCreateView calls createAd
 * before any item can be tapped, then checks connectivity. With a connection it starts
 * callService, otherwise it shows the no-data layout. callService sends the request on the IO
 * dispatcher and switches to the main thread for every view change. It binds the list on success,
 * shows a toast on an HTTP error and hides the progress bar in all three outcomes.
 */
package com.raldera.jcbfunnymemes.bottombar.ui

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v4.app.Fragment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Toast

import com.raldera.jcbfunnymemes.R
import com.raldera.jcbfunnymemes.bottombar.adapter.TrendingListAdapter
import com.raldera.jcbfunnymemes.bottombar.model.JcbItem
import com.raldera.jcbfunnymemes.rest.ApiProvider
import com.raldera.jcbfunnymemes.util.Constants
import com.raldera.jcbfunnymemes.util.InterAdClass
import com.raldera.jcbfunnymemes.util.MyUtils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TrendingFragment : Fragment() {
    var llayout_no_data: LinearLayout? = null
    var progressBar1: ProgressBar? = null




    companion object {
        fun newInstance(): TrendingFragment {
            return TrendingFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_trending, container, false)
        llayout_no_data  = view.findViewById(R.id.llayout_no_data)
        progressBar1 = view.findViewById(R.id.progressBar1)
        InterAdClass.getInstance().createAd(activity!!)
        val haveInternetConnection = MyUtils.getConnectivityStatus(activity!!)
        // The !! throws if getConnectivityStatus returns null instead of a boolean.
        if (haveInternetConnection!!) {
            callService()
        } else {
            llayout_no_data?.visibility = View.VISIBLE
        }

        return view
    }

    fun callService(){
        val apiService = ApiProvider.makeRetrofitService()
        progressBar1?.visibility=View.VISIBLE
        // The scope is created per call and is not tied to the fragment's lifecycle.
        CoroutineScope(Dispatchers.IO).launch {
            val call = apiService.getTrendingList()
            try {
                // await suspends until the response arrives. Network failures throw here and go to
                // the catch block.
                val response = call.await()
                withContext(Dispatchers.Main) {
                    // isSuccessful is true only for 2xx codes, so any other status takes the toast
                    // branch.
                    when (response.isSuccessful) {
                        true -> {

                            // Perform action on success
                            val rv_trending = view!!.findViewById<RecyclerView>(R.id.rv_trending)
                            rv_trending.visibility = View.VISIBLE
                            // A null body passes null to the adapter rather than an empty list.
                            initRecyclerView(response.body()?.jcb)

                        }
                        else -> {
                            Toast.makeText(activity, getString(R.string.error_network_list), Toast.LENGTH_SHORT)
                                    .show()
                        }
                    }
                    // Runs after either branch, so the spinner is hidden whether or not the list
                    // was shown.
                    progressBar1?.visibility=View.GONE
                }
            } catch (e: Exception) {
                Log.e("REQUEST", "Exception ${e.message}")
                // The catch block runs on the IO thread, so the progress bar is hidden through a
                // main-looper Handler.
                val mainHandler = Handler(Looper.getMainLooper())
                mainHandler.post {
                    progressBar1?.visibility=View.GONE
                }
            }

        }
    }

    /**
     * The RecyclerView is looked up through the fragment's view each time, because it is not kept
     * in a field.
     */
    private fun initRecyclerView(list: List<JcbItem>?) {
        view!!.findViewById<RecyclerView>(R.id
                .rv_trending).layoutManager = LinearLayoutManager(activity)
        view!!.findViewById<RecyclerView>(R.id
                .rv_trending).adapter =
                    TrendingListAdapter(list = list,
                            context = activity!!,
                            listner = object : TrendingListAdapter.OnItemClickListener {
                                override fun onItemClick(item: JcbItem?) {
                                    // If item is null, the image passed on is null as well.
                                    InterAdClass.getInstance().AdShow(context = activity!!, intentType = Constants.INTENT_EDITACTIVITY, data = item?.image)

                                }
                            })
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    }


}
