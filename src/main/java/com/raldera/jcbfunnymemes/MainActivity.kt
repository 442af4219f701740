/*
 * Runs the main screen: a toolbar, a bottom bar with Create, Trending and Saved tabs, and a
 * container that holds one fragment. onCreate sets up billing and ads, attaches the tab listener
 * and places TrendingFragment in the container. Tab switches and five of the overflow-menu items
 * call the InterAdClass singleton with an action constant. The ad-free item goes to
 * BillingManager. Activity results are passed on to every attached fragment.
 */
package com.raldera.jcbfunnymemes

import android.content.Intent
import android.os.Bundle
import android.support.design.widget.BottomNavigationView
import android.support.v4.app.Fragment
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.Menu
import android.view.MenuItem
import com.google.android.gms.ads.MobileAds
import com.raldera.jcbfunnymemes.bottombar.ui.CreateFragment
import com.raldera.jcbfunnymemes.bottombar.ui.SavedFragment
import com.raldera.jcbfunnymemes.bottombar.ui.TrendingFragment
import com.raldera.jcbfunnymemes.util.BillingManager
import com.raldera.jcbfunnymemes.util.Constants
import com.raldera.jcbfunnymemes.util.InterAdClass
import com.raldera.jcbfunnymemes.util.NativeAdClass
import com.raldera.jcbfunnymemes.util.PreferenceHelper

class MainActivity : AppCompatActivity() {
    val TAG = "MainActivity"
    var mBillingManager: BillingManager? = null
    /**
     * Sets the toolbar title for the chosen tab and passes Constants.BOTTOM_TAB_CHANGE with tab
     * number 1, 2 or 3 to InterAdClass. Returning true lets the bar mark the item selected. Any
     * other id returns false, and the selection stays as it was.
     */
    private val mOnNavigationItemSelectedListener = BottomNavigationView.OnNavigationItemSelectedListener { item ->
        when (item.itemId) {
            R.id.action_bottom_create -> {
                toolbar?.title = "Create Meme"
                CreateFragment.newInstance()
                InterAdClass.getInstance().AdShow(this@MainActivity, applicationContext, Constants.BOTTOM_TAB_CHANGE, null, 1)
                return@OnNavigationItemSelectedListener true
            }
            R.id.action_bottom_trending -> {
                toolbar?.title = "JCB Memes"
                TrendingFragment.newInstance()
                InterAdClass.getInstance().AdShow(this@MainActivity, applicationContext, Constants.BOTTOM_TAB_CHANGE, null, 2)
                return@OnNavigationItemSelectedListener true
            }
            R.id.action_bottom_saved -> {
                toolbar?.title = "Saved Memes"
                SavedFragment.newInstance()
                InterAdClass.getInstance().AdShow(this@MainActivity, applicationContext, Constants.BOTTOM_TAB_CHANGE, null, 3)

                return@OnNavigationItemSelectedListener true
            }
        }
        false
    }
    var toolbar: Toolbar? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        mBillingManager = BillingManager(this)
        // Stores false for the ad-free flag on every onCreate, before the ad classes are set up.
        PreferenceHelper.set(PreferenceHelper.defaultPrefs(this@MainActivity),Constants.PRODUCT_AD_FREE,false)
        NativeAdClass.getInstance().showNativeAd(this, applicationContext, "small")
        InterAdClass.getInstance().createAd(this@MainActivity.applicationContext)

        MobileAds.initialize(this@MainActivity, resources.getString(R.string.admob_app_id))

        val navigation = findViewById<BottomNavigationView>(R.id.bottomNavigationView)
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener)
        // The listener is already attached, so this selection runs it, including its ad call. The
        // toolbar is still null at this point, so the listener's title change is skipped and the
        // title is set further down.
        navigation.selectedItemId = R.id.action_bottom_trending

        toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        toolbar?.title = "JCB Memes"

        // The navigation listener never changes the container, so this is where the first fragment
        // is placed.
        openFragment(TrendingFragment.newInstance())
    }

    /**
     * Back from Create or Saved returns to Trending, which runs the navigation listener again.
     * Back on Trending falls through to the default handling, which finishes the activity.
     */
    override fun onBackPressed() {
        if (findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId != R.id.action_bottom_trending)
            findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.action_bottom_trending
        else
            super.onBackPressed()

    }

    /**
     * replace removes whatever is in R.id.container, and commit schedules the change. Nothing is
     * added to the back stack.
     */
    private fun openFragment(fragment: Fragment) {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.replace(R.id.container, fragment)
        transaction.commit()
    }

    /**
     * Every attached fragment receives every result, so each fragment has to check requestCode
     * itself.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        for (fragment in supportFragmentManager.fragments) {
            fragment.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_main, menu)
        return true
    }

    /**
     * The ad-free item starts a purchase through BillingManager. The other five pass a null
     * activity and a Constants action to InterAdClass. Handled items return true, and unknown ids
     * go to the default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_main_adfree -> {
                mBillingManager?.purchaseInApp(Constants.PRODUCT_AD_FREE)
                true
            }
            R.id.action_about -> {
                InterAdClass.getInstance().AdShow(null, this, Constants.ACTION_ABOUT_US)
                true
            }
            R.id.action_rate -> {
                InterAdClass.getInstance().AdShow(null, this, Constants.ACTION_RATE_US)
                true
            }
            R.id.action_contact -> {
                InterAdClass.getInstance().AdShow(null, this, Constants.ACTION_CONTACT_US)
                true
            }
            R.id.action_more -> {
                InterAdClass.getInstance().AdShow(null, this, Constants.ACTION_MOREAPP)
                true
            }
            R.id.action_share -> {
                InterAdClass.getInstance().AdShow(null, this, Constants.ACTION_SHARE_APP)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

}
