/*
 * Robolectric tests of MainActivity against the stub server. They cover the title, tabs and back
 * navigation, the trending feed and its failure cases, the options menu intents and the ad-free
 * purchase path. loadedFeed waits for the three stub items before any test touches a row.
 * TestSupport.answering swaps in a server with a fixed reply, and the test that starts one stops
 * it itself.
 */
package com.raldera.jcbfunnymemes

import android.app.Activity
import android.content.Intent
import android.support.design.widget.BottomNavigationView
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.TextView
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.raldera.jcbfunnymemes.TestSupport.UPLOADS
import com.raldera.jcbfunnymemes.TestSupport.launchMain
import com.raldera.jcbfunnymemes.TestSupport.nextStarted
import com.raldera.jcbfunnymemes.TestSupport.openTab
import com.raldera.jcbfunnymemes.TestSupport.waitFor
import com.raldera.jcbfunnymemes.bottombar.ui.CreateFragment
import com.raldera.jcbfunnymemes.bottombar.ui.SavedFragment
import com.raldera.jcbfunnymemes.bottombar.ui.TrendingFragment
import com.raldera.jcbfunnymemes.options.EditImageActivity
import com.raldera.jcbfunnymemes.options.more.MoreAppsActivity
import com.raldera.jcbfunnymemes.util.Constants
import com.raldera.jcbfunnymemes.util.PreferenceHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    @Before
    fun setUp() = TestSupport.setUp()

    /**
     * Polls until the adapter holds the three stub items and at least one row is laid out, so
     * later getChildAt calls find a view.
     */
    private fun loadedFeed(activity: MainActivity): RecyclerView {
        val feed = activity.findViewById<RecyclerView>(R.id.rv_trending)
        waitFor { feed.adapter?.itemCount == 3 && feed.childCount > 0 }
        return feed
    }

    @Test
    fun launchShowsTitleTrendingTabAndTheServersFeedWithNoAd() {
        val activity = launchMain()
        assertEquals("JCB Memes", activity.findViewById<Toolbar>(R.id.toolbar).title)
        val navigation = activity.findViewById<BottomNavigationView>(R.id.bottomNavigationView)
        assertEquals(R.id.action_bottom_trending, navigation.selectedItemId)
        val first = loadedFeed(activity).getChildAt(0).findViewById<TextView>(R.id.item_tv)
        assertEquals("When the JCB shows up, the whole street stops to watch", first.text)
        // No ad is delivered under the test, so the native container is never made visible and
        // stays GONE.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.native_ad_container).visibility)
    }

    @Test
    fun launchOfflineShowsNoDataView() {
        TestSupport.offline()
        val activity = launchMain()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.llayout_no_data).visibility)
    }

    @Test
    fun serverErrorShowsNetworkToastAndAnAnswerWithoutListShowsNone() {
        // A 500 reply must bring the network-error toast; the wait polls because the answer
        // arrives asynchronously.
        val server = TestSupport.answering(500, "")
        val activity = launchMain()
        waitFor { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.error_network_list) }
        server.stop(0)

        // A reply with no list field must leave an adapter set on both tabs, each with zero items.
        val noList = TestSupport.answering(200, "{}")
        val main = launchMain()
        for ((tab, id) in listOf(R.id.action_bottom_trending to R.id.rv_trending, R.id.action_bottom_create to R.id.rv_jcb)) {
            val list = main.openTab(tab).findViewById<RecyclerView>(id)
            waitFor { list.adapter != null }
            assertEquals(0, list.adapter!!.itemCount)
        }
        noList.stop(0)
    }

    @Test
    fun tabsShowTheirFragmentAndTitleAndBackReturnsToTrending() {
        val activity = launchMain()
        val tabs = listOf(
            Triple(R.id.action_bottom_create, "Create Meme", CreateFragment::class.java),
            Triple(R.id.action_bottom_saved, "Saved Memes", SavedFragment::class.java),
            Triple(R.id.action_bottom_trending, "JCB Memes", TrendingFragment::class.java)
        )
        // Each tab must set its own toolbar title and put its fragment into the container.
        for ((tab, title, fragment) in tabs) {
            activity.openTab(tab)
            assertEquals(title, activity.findViewById<Toolbar>(R.id.toolbar).title)
            assertTrue(fragment.isInstance(activity.supportFragmentManager.findFragmentById(R.id.container)))
        }
        // Back from a tab other than trending returns to trending without finishing; a second back
        // on trending finishes the activity.
        activity.openTab(R.id.action_bottom_saved).onBackPressed()
        // Lets the pending fragment transaction commit before the container is read.
        TestSupport.idle()
        assertTrue(activity.supportFragmentManager.findFragmentById(R.id.container) is TrendingFragment)
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun tappingTrendingItemOpensEditorOnItsImage() {
        // Row 1 is the second stub item, whose picture is jcb_road.png.
        loadedFeed(launchMain()).getChildAt(1).performClick()
        val editor = nextStarted()
        assertEquals(EditImageActivity::class.java.name, editor.component?.className)
        assertEquals(UPLOADS + "jcb_road.png", editor.getStringExtra("ARG_IMAGE_URI"))
    }

    @Test
    fun optionsMenuEntriesDoTheirJobs() {
        val activity = launchMain()
        val menu = shadowOf(activity)
        // Each menu entry's outcome is read back from the shadow and matches the intents
        // InterAdClass builds for about, rate, contact, more apps and share.
        menu.clickMenuItem(R.id.action_about)
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing)
        menu.clickMenuItem(R.id.action_rate)
        // Resolver checks are off by default, so the market intent is recorded without the web
        // fallback running.
        assertEquals("market://details?id=com.raldera.jcbfunnymemes", nextStarted().dataString)
        menu.clickMenuItem(R.id.action_contact)
        assertEquals("mailto:" + activity.getString(R.string.contact_email), nextStarted().dataString)
        menu.clickMenuItem(R.id.action_more)
        assertEquals(MoreAppsActivity::class.java.name, nextStarted().component?.className)
        menu.clickMenuItem(R.id.action_share)
        val share = nextStarted()
        assertEquals(Intent.ACTION_SEND, share.action)
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("details?id=com.raldera.jcbfunnymemes"))
    }

    @Test
    fun adFreeStaysOffWithoutBillingAndTurnsOnForAnOwnedSku() {
        val activity = launchMain()
        val prefs = PreferenceHelper.defaultPrefs(activity)
        // With a billing client that is not ready, the purchase fails with the try-again toast and
        // the flag stays false.
        shadowOf(activity).clickMenuItem(R.id.action_main_adfree)
        assertEquals(activity.getString(R.string.toast_pleaseTryAgain), ShadowToast.getTextOfLatestToast())
        assertFalse(prefs.getBoolean(Constants.PRODUCT_AD_FREE, false))

        // Made paid here, among the tests alone: a client that is ready and already owns the SKU.
        activity.mBillingManager!!.mBillingClient = object : BillingClient() {
            override fun isReady() = true
            override fun launchBillingFlow(activity: Activity?, params: BillingFlowParams?) =
                BillingClient.BillingResponse.ITEM_ALREADY_OWNED
        }
        shadowOf(activity).clickMenuItem(R.id.action_main_adfree)
        assertTrue(prefs.getBoolean(Constants.PRODUCT_AD_FREE, false))
        assertEquals(activity.getString(R.string.toast_purchaseRestored), ShadowToast.getTextOfLatestToast())
    }
}
