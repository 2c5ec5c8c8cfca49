/*
 * Robolectric tests for SettingsActivity: its header content, the back control and the three rows
 * that each start an activity. Each test gets a freshly set-up activity, and tap clicks a view and
 * returns the next intent recorded by the activity's shadow.
 */
package com.valvifen.gideforfreefirecoin

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {
    private val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()

    private fun tap(id: Int): Intent {
        // Returns null when the click starts nothing, and the caller's next access then fails.
        activity.requireViewById<View>(id).performClick()
        return shadowOf(activity).nextStartedActivity
    }

    @Test
    fun showsTheManifestVersionNameWithToolbarAndBanner() {
        assertNotNull(activity.supportActionBar)
        assertEquals(1, activity.requireViewById<ViewGroup>(R.id.bannerAdContainer).childCount)
        // Expects the label "Version " followed by the app's version name.
        assertEquals("Version 1.0", activity.requireViewById<TextView>(R.id.txtBuildVersionName).text.toString())
    }

    @Test
    fun backFinishes() {
        activity.requireViewById<View>(R.id.imgBack).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun rowsOpenTheStoreTheShareChooserAndThePrivacyLink() {
        val rate = tap(R.id.lytRate)
        assertEquals(Intent.ACTION_VIEW, rate.action)
        assertEquals(STORE_LINK, rate.dataString)
        // Same share chooser that MainActivity's menu starts, checked by the shared helper.
        assertShareChooser(tap(R.id.lytShare))
        val privacy = tap(R.id.lytPrivacy)
        assertEquals(Intent.ACTION_VIEW, privacy.action)
        // The privacy row must open this exact address with a VIEW intent.
        assertEquals("http://developer.example/privacy-policy.html", privacy.dataString)
    }
}
