/*
 * Shows a list of five fixed guide entries and opens a detail screen for the tapped one, while
 * loading a banner, a native ad and an interstitial ad from the com.facebook.ads SDK. onCreate
 * starts all three ad loads, builds dataList and hands it to DataAdapter with this activity as the
 * click listener, so taps come back through onItemClickListener. The interstitial listener and the
 * click handler share isLoaded and clickPosition: a tap on entry 0 shows a loaded interstitial,
 * and the detail screen opens only when that ad is dismissed. Back opens an exit dialog that shows
 * the native ad if it has loaded, and onDestroy releases the ad objects.
 */
package com.valvifen.gideforfreefirecoin

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdOptionsView
import com.facebook.ads.AdSize
import com.facebook.ads.AdView
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener
import com.facebook.ads.MediaView
import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdLayout
import com.google.android.material.textview.MaterialTextView

import kotlinx.android.synthetic.main.activity_main.*

class MainActivity : AppCompatActivity(), ItemClickListener {

    // Entries in display order. The adapter and both paths that open the detail screen index into
    // it by position, so the order of the add calls decides what each position opens.
    private val dataList = ArrayList<DataClass>()
    // Set to this activity in onCreate. The ad constructors and initExitDialog read it, and
    // initExitDialog unwraps it with !!, so none of them may run before onCreate.
    private var context : Context? = null
    // Replaced by a new Dialog on every back press; being lateinit, it is only read inside that
    // dialog's own button listeners.
    private lateinit var dialog: Dialog
    // Loaded once in onCreate. Its views are bound only when the exit dialog opens, and onDestroy
    // unregisters them.
    private var nativeAd: NativeAd? = null
    // References into the most recent exit dialog, kept so that onDestroy can clear them.
    private var nativeAdLayout: NativeAdLayout? = null
    private var adChoicesContainer: LinearLayout? = null
    private var adOptionsView: AdOptionsView? = null

    // Created and first loaded in onCreate, shown only from onItemClickListener, and destroyed in
    // onDestroy.
    private var interstitialAd: InterstitialAd? = null
    private var bannerAdView: AdView? = null
    // Nullable, but only the listener sets it: true on onAdLoaded, false on onError and once the ad
    // is dismissed. Only position 0 checks it.
    private var isLoaded : Boolean? = false
    // Index of the last tapped entry, kept because onInterstitialDismissed runs later and must
    // open the same entry. Example: tap entry 0 while an ad is loaded; clickPosition becomes 0,
    // the ad shows, and on dismissal dataList[0] is sent as "data".
    private var clickPosition = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before setSupportActionBar and before any use of bannerAdContainer or rvData,
        // because these synthetic views from activity_main exist only once the layout is set.
        setContentView(R.layout.activity_main)
        setSupportActionBar(toolbar)
        context = this
        // Banner 50dp high, with the ad unit id taken from the banner_id string resource. It is
        // added to its container before loadAd.
        bannerAdView = AdView(context, getString(R.string.banner_id), AdSize.BANNER_HEIGHT_50)
        bannerAdContainer?.addView(bannerAdView)
        bannerAdView?.loadAd()
        // Only loaded here. Whether it has finished loading is checked later, when the exit dialog
        // is built.
        nativeAd = NativeAd(context, getString(R.string.native_id))
        nativeAd?.loadAd()
        interstitialAd = InterstitialAd(context, getString(R.string.full_screen_id))
        // The listener is attached before the first loadAd below, so the load result is guaranteed
        // to reach isLoaded.
        interstitialAd?.setAdListener(object : InterstitialAdListener {
            override fun onInterstitialDisplayed(ad: Ad?) {}

            override fun onAdLoaded(ad: Ad?) {
                isLoaded = true
            }

            override fun onAdClicked(ad: Ad?) { }

            override fun onInterstitialDismissed(ad: Ad?) {
                // The detail screen for the gated entry opens here, after the ad closes, not in
                // onItemClickListener. clickPosition must still hold the tapped index. An ad shows
                // once, so the next one is loaded.
                isLoaded = false
                interstitialAd?.loadAd()
                startActivity(Intent(this@MainActivity,DetailActivity::class.java).putExtra("data",dataList[clickPosition]))
            }

            // After a failed load, a tap on entry 0 opens the detail screen directly, like any
            // other entry. No new load is started here.
            override fun onError(ad: Ad?, adError: AdError?) {
                isLoaded = false
            }

            override fun onLoggingImpression(ad: Ad?) {}

        })
        // First load. Later loads happen only in onInterstitialDismissed.
        interstitialAd?.loadAd()


        // Each entry is built the same way: a DataClass with a title, a drawable id and a
        // description, appended in order. So dc1 sits at index 0, the position gated by the
        // interstitial.
        val dc1 = DataClass()
        dc1.title = "Let's started"
        dc1.image = R.drawable.img_1
        dc1.description = "Let’s start with the basic. If you want to kill other players when you are playing with a bad team, definitely you will be at a disadvantage no matter how good you are. So, try to analyze how your mobile performs. For example, if you have lag or if your phone does not have the speed it should when there are many players playing at the same time or if you are playing 1 vs. 1. If this is the case, try to play on the PC. Both FPS, fluency and even the connection should go much better. And simply with this change, once you get used to it and once you configure the controls well, you’ll have the chance to kill a lot more."
        dataList.add(dc1)

        val dc2 = DataClass()
        dc2.title = "Is the game free?"
        dc2.image = R.drawable.img_2
        dc2.description = "Yes, completely free - you do not need to spend a penny to enjoy all of its features. The game also implements micro transactions that allow players to obtain cosmetic items - however, you can choose not to use them and unlock all additional items with regular game."
        dataList.add(dc2)

        val dc3 = DataClass()
        dc3.title = "Starting tips"
        dc3.image = R.drawable.img_3
        dc3.description = "Game is not one of the easiest, especially given the mobile devices handling, so it is worth to read the tips below carefully, as they facilitate the entry into the game world:\n" +
                "\n" +
                "Always react to the sound - use the sound generated by the moving player to track him. Also pay attention to the mini-map - each enemy shot is associated with his position on the mini-map.\n" +
                "\n" +
                "Control the battlefield all the time-do not let the enemy flank you and try to surprise opponents.\n" +
                "\n" +
                "Remember about the ever-decreasing area of the battle - Open the map regularly to make sure you're not out of range anytime soon.\n" +
                "\n" +
                "The landing place on the map is key - it depends on what inventory you will be able to find, as well as potential players you encounter. During the flight, you should monitor the environment for potential opponents and, if necessary, change the landing place.\n" +
                "\n" +
                "Avoid red and orange zones. The first indicate the area that will be bombarded-staying in the open air inside the red zone will end with your death, so hide inside the building. The orange zone is the viewing radius of the UAV recon drone- if you get inside it, your position will be open to other players.\n" +
                "\n" +
                "Use your inventory properly. If you have a sniper rifle, try to fight at long distances to make the most of your potential. If, in turn, you have a SMG or a shotgun, try to fight at close distances.\n" +
                "\n" +
                "Manage the contents of the backpack-the space in it is limited (it can be increased with the help of different types of backpacks), and sometimes it is necessary to throw away an unnecessary item to make room for something more valuable.\n" +
                "\n" +
                "Use grenades - they are especially useful for flushing enemies out from buildings or in the last minutes of game when the combat zone is significantly reduced.\n" +
                "\n" +
                "Aim for headshots - they deal much greater damage.\n" +
                "\n" +
                "Be vigilant when cleaning buildings-you never know if an enemy is lurking inside.\n" +
                "\n" +
                "Remember that you are not 100% safe inside the building - enemies can fire at you through windows or doors, or throw a grenade inside.\n" +
                "\n" +
                "If you want to hide in a building, study its layout - where are the potential entrances through which the enemy can get inside.\n" +
                "\n" +
                "If you want to use the car, look for the blue pickup truck - it is completely built up, so enemies aiming at you will not have support in the form of automatic aiming\n"
        dataList.add(dc3)

        val dc4 = DataClass()
        dc4.title = "Controls"
        dc4.image = R.drawable.img_4
        dc4.description = "At the top-left corner, there is a map. Tap on the map to zoom in or for a clear view. Always keep an eye on the map; your location, if you see red spots, then it means your enemies are close to you, safe zone, danger zone, airplane, and more.\n" +
                "\n" +
                "At the bottom-left corner, use the joystick to move your character, to run automatically; tap on the sprint button, just above the joystick. At the right corner, there is a fire button, and crouch & prone, jump options.\n" +
                "\n" +
                "At the top-right corner, you can see the status; how many players are alive and how many players you have killed. Just below the status, you can see your weapon list; tap on a gun or item to equip.\n" +
                "\n" +
                "At the bottom-left, there is a bag icon, tap on it to check the items you have and tap on an item to use it or for more information."
        dataList.add(dc4)

        val dc5 = DataClass()
        dc5.title = "Quick Strategy"
        dc5.image = R.drawable.img_5
        dc5.description = "Land on the less-crowded place\n" +
                "\n" +
                "Search and collect useful items\n" +
                "\n" +
                "Wait for the safe zone\n" +
                "\n" +
                "Keep yourself on the boundary of the safe zone\n" +
                "\n" +
                "Hide behind the rocks, in bushes in last moments\n" +
                "\n" +
                "Avoid enemies; you don’t need to kill, just avoid\n" +
                "\n" +
                "Read four tips mentioned above"
        dataList.add(dc5)

        // The list is complete before the adapter gets it, and nothing adds entries later. This
        // activity is passed as the ItemClickListener.
        rvData.adapter = DataAdapter(dataList, this)

    }


    // Every path sends the tapped DataClass to DetailActivity under the "data" extra. Entries
    // other than 0 open at once.
    override fun onItemClickListener(position: Int) {
        clickPosition = position
        // The first entry is opened through the interstitial ad when one is loaded
        if (position == 0) {
            if (isLoaded == true) {
                // Nothing is started here; onInterstitialDismissed opens the detail screen once
                // the ad is closed.
                interstitialAd?.show()
            } else if (isLoaded == false) {
                // No ad is ready, because the load is still running or it failed, so entry 0 opens
                // directly.
                startActivity(Intent(this,DetailActivity::class.java).putExtra("data",dataList[position]))
            }
        } else {
            startActivity(Intent(this,DetailActivity::class.java).putExtra("data",dataList[position]))
        }
    }


    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Adds the rate, share and settings items handled in onOptionsItemSelected.
        menuInflater.inflate(R.menu.action_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }


    // Returns true for the three app items and passes any other id, such as toolbar navigation, to
    // the superclass.
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // Opens the app's store page with ACTION_VIEW, and the system picks the app that
            // handles it.
            R.id.actionRate -> {
                startActivity(
                    Intent(Intent.ACTION_VIEW)
                        .setData(
                            Uri.parse(
                                "https://play.google.com/store/apps/details?id=com.valvifen.gideforfreefirecoin"
                            )
                        )
                )
                true
            }
            R.id.actionShare -> {
                // Builds a plain-text ACTION_SEND with the app name as subject and a
                // recommendation line plus the store link as body, offered through a chooser. Any
                // exception is caught and dropped, and the item still counts as handled.
                try {
                    val shareIntent = Intent(Intent.ACTION_SEND)
                    shareIntent.type = "text/plain"
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT,getString(R.string.app_name))
                    var shareMessage = "\nLet me recommend you this application\n\n"
                    shareMessage =
                        "${shareMessage}https://play.google.com/store/apps/details?id=com.valvifen.gideforfreefirecoin\n\n"
                    shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage)
                    startActivity(Intent.createChooser(shareIntent, "choose one"))
                } catch (e: Exception) {
                    e.toString()
                }
                true
            }
            R.id.actionSetting -> {
                startActivity(Intent(this@MainActivity,SettingsActivity::class.java))
                true
            }
            else -> {
                super.onOptionsItemSelected(item)
            }
        }
    }


    // Builds a new exit dialog on each call: untitled, with No and Yes buttons and a native ad
    // area. The area is filled only when nativeAd has finished loading.
    private fun initExitDialog(){
        dialog = Dialog(context!!)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Not cancelable, so back and outside touches leave it open; only the No and Yes buttons
        // close it.
        dialog.setCancelable(false)
        dialog.setContentView(R.layout.dialog_exit)
        val btnNo = dialog.findViewById<MaterialTextView>(R.id.btnNo)
        val btnYes = dialog.findViewById<MaterialTextView>(R.id.btnYes)
        nativeAdLayout = dialog.findViewById(R.id.native_banner_ad_container)
        // When isAdLoaded is true the container is filled, and when it is false the container is
        // hidden. If nativeAd is null, neither branch runs and the container keeps the visibility
        // set in its layout.
        if (nativeAd?.isAdLoaded == true){
            nativeAdLayout?.visibility = View.VISIBLE
            if (nativeAd == null || nativeAdLayout == null) {
                return
            }
            val inflater = LayoutInflater.from(context)

            // attachToRoot is false, so the view is added explicitly on the next line.
            val adView = inflater.inflate(R.layout.ad_unified, nativeAdLayout, false)
            nativeAdLayout?.addView(adView)
            adChoicesContainer = dialog.findViewById(R.id.ad_choices_container)
            // The AdOptionsView is built against the ad and its layout, then placed at index 0 of
            // ad_choices_container after that container is cleared.
            adOptionsView = AdOptionsView(context, nativeAd!!, nativeAdLayout)
            adChoicesContainer?.removeAllViews()
            adChoicesContainer?.addView(adOptionsView, 0)
            val nativeAdIcon = adView.findViewById<MediaView>(R.id.native_ad_icon)
            val nativeAdTitle = adView.findViewById<TextView>(R.id.native_ad_title)
            val nativeAdBody = adView.findViewById<TextView>(R.id.native_ad_body)
            val nativeAdSocialContext = adView.findViewById<TextView>(R.id.native_ad_social_context)
            val nativeAdSponsoredLabel = adView.findViewById<TextView>(R.id.native_ad_sponsored_label)
            val nativeAdCallToAction = adView.findViewById<Button>(R.id.native_ad_call_to_action)
            val nativeAdMedia = adView.findViewById<MediaView>(R.id.native_ad_media)
            nativeAdCallToAction?.text = nativeAd?.adCallToAction
            // When the ad has no call to action the button stays in the layout but is invisible,
            // so the layout keeps its space.
            nativeAdCallToAction?.visibility = if (nativeAd!!.hasCallToAction()) View.VISIBLE else View.INVISIBLE
            nativeAdTitle?.text = nativeAd?.advertiserName
            nativeAdBody?.text = nativeAd?.adBodyText
            nativeAdSocialContext?.text = nativeAd?.adSocialContext
            nativeAdSponsoredLabel?.text = nativeAd?.sponsoredTranslation
            // Only the title, media and call-to-action views are registered as clickable. The
            // body, social context and sponsored label are only displayed.
            val clickableViews = ArrayList<View?>()
            clickableViews.add(nativeAdTitle)
            clickableViews.add(nativeAdMedia)
            clickableViews.add(nativeAdCallToAction!!)
            // Binds the ad to the container, media and icon views. unregisterView in onDestroy
            // undoes this binding.
            nativeAd?.registerViewForInteraction( nativeAdLayout, nativeAdMedia, nativeAdIcon, clickableViews)
        } else if (nativeAd?.isAdLoaded == false){
            nativeAdLayout?.visibility = View.GONE
        }
        btnNo?.setOnClickListener {
            dialog.dismiss()
        }
        // Dismisses the dialog first, then finishes the activity. This is the only path from back
        // to closing this screen.
        btnYes?.setOnClickListener {
            dialog.dismiss()
            finish()
        }
        dialog.show()
        // Applied after show; it stretches the dialog window to full width and fits its height to
        // the content.
        dialog.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    // Back never finishes the activity here; it only opens the exit dialog.
    override fun onBackPressed() {
        initExitDialog()
    }

    // Before the superclass teardown, unregisters the native ad's views, clears the dialog view
    // references, and destroys the banner and the interstitial.
    override fun onDestroy() {
        if (nativeAd != null) {
            nativeAd!!.unregisterView()
        }

        if (adChoicesContainer != null) {
            adChoicesContainer = null
        }

        if (nativeAdLayout != null) {
            nativeAdLayout = null
        }

        if (adOptionsView != null) {
            adOptionsView = null
        }

        if (bannerAdView != null) {
            bannerAdView!!.destroy()
        }

        if (interstitialAd != null) {
            interstitialAd!!.destroy()
        }
        super.onDestroy()
    }
}
