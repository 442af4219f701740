/*
 * Shows a list of other apps fetched from a remote service, or an empty-state layout. onCreate
 * sets up the toolbar with an up button, then checks connectivity: offline shows the no-data
 * layout at once, while online calls callService. callService runs the request on a background
 * coroutine and hands the returned list to initRecyclerView on the main thread. initRecyclerView
 * either reveals the empty layout or binds a MoreAppListAdapter whose click handler opens the
 * chosen app's store page.
 */
package com.raldera.jcbfunnymemes.options.more

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import com.raldera.jcbfunnymemes.R
import com.raldera.jcbfunnymemes.options.more.moremodel.DataItem
import com.raldera.jcbfunnymemes.rest.ApiProvider
import com.raldera.jcbfunnymemes.util.MyUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MoreAppsActivity : AppCompatActivity() {

    var toolbar: Toolbar? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_more_apps)

        toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        // setSupportActionBar on the line above is what gives supportActionBar a value here, so
        // these calls must come after it.
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setTitle(getString(R.string.more_title))

        // The status is forced with !!, so a null connectivity result throws instead of counting
        // as offline.
        if(MyUtils.getConnectivityStatus(applicationContext)!!) {
            callService()
        } else {
            findViewById<LinearLayout>(R.id.llayout_no_data)?.visibility = View.VISIBLE
        }

    }


    fun callService(){

        val service = ApiProvider.makeRetrofitService()
        CoroutineScope(Dispatchers.IO).launch {

            // The app name string is sent as the request's argument.
            val call = service.getMoreApps(getString(R.string.app_name))

            try {

                // await suspends this coroutine until the request finishes, and a thrown failure
                // jumps straight to the catch below.
                val response = call.await()

                // Views and toasts are touched only after switching to the main dispatcher,
                // because the request ran on the IO dispatcher.
                withContext(Dispatchers.Main) {

                    if (response.isSuccessful) {

                        initRecyclerView(response.body()?.data)

                    } else {

                        Toast.makeText(applicationContext, getString(R.string.error_network_list), Toast.LENGTH_SHORT).show()

                    }
                }

            } catch (e: Exception) {

                // Failures are only logged, so the user sees neither a toast nor the empty layout
                // in this case.
                Log.e("REQUEST", "Exception " + e.message)
                e.printStackTrace()

            }

        }
    }


    internal fun initRecyclerView(list: List<DataItem>? ) {

        // Only a non-null empty list shows the no-data layout; a null list from a missing body
        // still takes the adapter branch.
        if (list!=null && list.size==0) {

            findViewById<LinearLayout>(R.id.llayout_no_data).visibility = View.VISIBLE

        } else {

            findViewById<RecyclerView>(R.id.rv_more_apps).layoutManager = LinearLayoutManager(applicationContext)
            findViewById<RecyclerView>(R.id.rv_more_apps).adapter =
                    MoreAppListAdapter(
                                        list,
                                        applicationContext,
                                        object: MoreAppListAdapter.OnItemClickListener {

                                            override fun onItemClick(item: DataItem?) {
                                                try {
                                                    startActivity(
                                                        Intent(
                                                            Intent.ACTION_VIEW,
                                                            Uri.parse("market://details?id=" + item?.packagename?.split("=")!![1])
                                                        )
                                                    )
                                                } catch (anfe: ActivityNotFoundException) {
                                                    // When no installed app handles the market scheme,
                                                    // the stored packagename is opened as a URI just as
                                                    // it is.
                                                    startActivity(
                                                        Intent(
                                                            Intent.ACTION_VIEW,
                                                            Uri.parse(
                                                                item?.packagename
                                                            )
                                                        )
                                                    )

                                                }
                                            }
                                        }

            )
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar's up button, enabled in onCreate, simply finishes this activity.
            android.R.id.home -> {
                finish()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }

}
