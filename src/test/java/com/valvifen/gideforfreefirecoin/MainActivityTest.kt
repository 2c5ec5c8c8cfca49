/*
 * Robolectric tests that drive MainActivity through its list, toolbar menu and back-press dialog,
 * and check the intents it starts and the dialog it shows. Helpers idle the main looper before
 * reading views, because list layout and ad loads finish only when it runs. Ad-dependent tests
 * call loadAds to move the looper clock past the load delay, so the same action is checked before
 * and after ads load. Started intents are taken one at a time from the activity's shadow, and
 * assertShareChooser is shared with SettingsActivityTest.
 */
package com.valvifen.gideforfreefirecoin

import android.app.Dialog
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView

import com.facebook.ads.LOAD_DELAY_MS

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

import java.time.Duration

/**
 * Both the rate action and the shared text must carry exactly this link.
 */
const val STORE_LINK = "https://play.google.com/store/apps/details?id=com.valvifen.gideforfreefirecoin"

// The share chooser that MainActivity's menu and SettingsActivity's row both start.
fun assertShareChooser(chooser: Intent) {
    assertEquals(Intent.ACTION_CHOOSER, chooser.action)
    // The !! makes the test fail with an exception if the chooser wraps no intent.
    val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
    assertEquals(Intent.ACTION_SEND, send.action)
    assertEquals("text/plain", send.type)
    assertEquals("Game Guide", send.getStringExtra(Intent.EXTRA_SUBJECT))
    assertEquals("\nLet me recommend you this application\n\n$STORE_LINK\n\n", send.getStringExtra(Intent.EXTRA_TEXT))
}

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    /**
     * JUnit makes a new test instance per test method, so every test gets its own activity,
     * already created, started, resumed and visible.
     */
    private val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()

    // The entry's view once the list has been laid out.
    private fun entry(position: Int): View {
        // Row views exist only after the pending layout runs; getChildAt returns only attached
        // rows, so position equals child index only while the list is unscrolled.
        shadowOf(Looper.getMainLooper()).idle()
        return activity.requireViewById<RecyclerView>(R.id.rvData).getChildAt(position)
    }

    /**
     * Both ad loads are posted to the main looper with LOAD_DELAY_MS delay, so advancing the clock
     * by that much runs them.
     */
    private fun loadAds() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(LOAD_DELAY_MS))

    // The one activity that the last action started must be DetailActivity; returns its entry.
    private fun openedEntry(): DataClass {
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(DetailActivity::class.java.name, intent.component?.className)
        // nextStartedActivity removes the intent it returns, so a null here proves the action
        // started exactly one activity.
        assertNull(shadowOf(activity).nextStartedActivity)
        return intent.getSerializableExtra("data") as DataClass
    }

    private fun chooseMenuItem(id: Int): Intent {
        shadowOf(Looper.getMainLooper()).idle()
        // performIdentifierAction returns false when no item has this id or nothing handles it, so
        // the assertion catches a missing menu entry.
        assertTrue(activity.requireViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(id, 0))
        // Null if the item started nothing, which makes callers fail on their first access.
        return shadowOf(activity).nextStartedActivity
    }

    private fun pressBack(): Dialog {
        activity.onBackPressed()
        // The test relies on back showing a dialog rather than finishing; getLatestDialog returns
        // the most recently shown one.
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        return dialog
    }

    @Test
    fun launchListsTheFiveEntriesInOrderUnderItsToolbar() {
        assertEquals("Game Guide", activity.requireViewById<Toolbar>(R.id.toolbar).title)
        // One child means the banner view was added to the container.
        assertEquals(1, activity.requireViewById<ViewGroup>(R.id.bannerAdContainer).childCount)
        val titles = listOf("Let's started", "Is the game free?", "Starting tips", "Controls", "Quick Strategy")
        val images = listOf(R.drawable.img_1, R.drawable.img_2, R.drawable.img_3, R.drawable.img_4, R.drawable.img_5)
        // All five rows must be on screen together, since entry reads attached children by index.
        for (position in 0..4) {
            val item = entry(position)
            assertEquals(titles[position], item.requireViewById<TextView>(R.id.txtTitle).text.toString())
            val image = item.requireViewById<ImageView>(R.id.imgData).drawable
            // createdFromResId names the resource the drawable was loaded from, so each row is
            // matched to its own image.
            assertEquals(images[position], shadowOf(image).createdFromResId)
        }
    }

    @Test
    fun tappedEntryOpensDetailActivityShowingIt() {
        // Position 3 is the fourth entry, "Controls" with img_4; the detail activity is then built
        // from the captured intent, so the Serializable extra is checked end to end.
        entry(3).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        val detail = Robolectric.buildActivity(DetailActivity::class.java, intent).setup().get()
        assertEquals("Controls", detail.requireViewById<TextView>(R.id.txtTitle).text.toString())
        assertEquals(R.drawable.img_4, shadowOf(detail.requireViewById<ImageView>(R.id.imgData).drawable).createdFromResId)
        assertTrue(detail.requireViewById<TextView>(R.id.txtDescription).text.startsWith("At the top-left corner"))
    }

    @Test
    fun firstEntryOpensAtOnceBeforeTheInterstitialLoadsAndAfterItIsDismissedOnceLoadedOnEveryTap() {
        // Before loadAds the interstitial is not loaded; afterwards one show() reports displayed
        // and dismissed at once and uses up the ad, so each of the three taps must still start
        // exactly one DetailActivity.
        entry(0).performClick()
        assertEquals("Let's started", openedEntry().title)
        loadAds()
        entry(0).performClick()
        assertEquals("Let's started", openedEntry().title)
        entry(0).performClick()
        assertEquals("Let's started", openedEntry().title)
    }

    @Test
    fun rateOpensTheStoreLink() {
        val intent = chooseMenuItem(R.id.actionRate)
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(STORE_LINK, intent.dataString)
    }

    @Test
    fun shareOpensTheChooser() {
        assertShareChooser(chooseMenuItem(R.id.actionShare))
    }

    @Test
    fun settingsOpensSettingsActivity() {
        assertEquals(SettingsActivity::class.java.name, chooseMenuItem(R.id.actionSetting).component?.className)
    }

    @Test
    fun exitDialogBeforeTheNativeAdLoadsHasNoAdAndNoKeepsTheActivity() {
        val dialog = pressBack()
        // With the native ad not yet loaded, its container must be hidden.
        assertEquals(View.GONE, dialog.requireViewById<View>(R.id.native_banner_ad_container).visibility)
        dialog.requireViewById<View>(R.id.btnNo).performClick()
        assertFalse(dialog.isShowing)
        assertFalse(activity.isFinishing)
    }

    @Test
    fun exitDialogShowsTheLoadedNativeAdAndYesFinishes() {
        loadAds()
        val dialog = pressBack()
        assertEquals(View.VISIBLE, dialog.requireViewById<View>(R.id.native_banner_ad_container).visibility)
        // The single child is the ad options view added for the loaded ad.
        assertEquals(1, dialog.requireViewById<ViewGroup>(R.id.ad_choices_container).childCount)
        for (id in listOf(R.id.native_ad_title, R.id.native_ad_body, R.id.native_ad_social_context,
                R.id.native_ad_sponsored_label, R.id.native_ad_call_to_action)) {
            assertTrue(dialog.requireViewById<TextView>(id).text.isNotEmpty())
        }
        // A click listener on the title shows it was registered as a clickable view of the native
        // ad.
        assertTrue(dialog.requireViewById<View>(R.id.native_ad_title).hasOnClickListeners())
        dialog.requireViewById<View>(R.id.btnYes).performClick()
        assertFalse(dialog.isShowing)
        assertTrue(activity.isFinishing)
    }
}
