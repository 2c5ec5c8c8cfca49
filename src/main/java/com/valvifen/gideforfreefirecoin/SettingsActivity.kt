/*
 * Settings screen that shows a banner ad and the app's version name, and offers back, rate, share
 * and privacy-policy rows. onCreate sets the layout, starts the banner load and wires each row to
 * finish or an intent, and onDestroy destroys the banner.
 */
package com.valvifen.gideforfreefirecoin

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import com.facebook.ads.AdSize
import com.facebook.ads.AdView

import kotlinx.android.synthetic.main.activity_settings.*

class SettingsActivity : AppCompatActivity() {

    private var bannerAdView : AdView? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        setSupportActionBar(toolbar)


        // Uses the same banner unit id as the main screen, and is added to its container before
        // loadAd.
        bannerAdView = AdView(this, getString(R.string.banner_id), AdSize.BANNER_HEIGHT_50)
        bannerAdContainer?.addView(bannerAdView)
        bannerAdView?.loadAd()
        try {
            // Reads this package's versionName and formats it into the version string resource. On
            // NameNotFoundException the label keeps its layout text.
            val pInfo = this.packageManager.getPackageInfo(packageName, 0)
            txtBuildVersionName.text = String.format(getString(R.string.version), pInfo.versionName)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        imgBack.setOnClickListener {
            finish()
        }

        // Opens the same store-page intent as the main screen's rate item.
        lytRate.setOnClickListener {
            startActivity(
                Intent(Intent.ACTION_VIEW)
                    .setData(
                        Uri.parse(
                            "https://play.google.com/store/apps/details?id=com.valvifen.gideforfreefirecoin"
                        )
                    )
            )
        }

        // Opens the same share chooser as the main menu; any exception is caught and dropped.
        lytShare.setOnClickListener {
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
        }

        // Opens the privacy policy page in whatever app handles ACTION_VIEW for that address.
        lytPrivacy.setOnClickListener {
            val viewIntent = Intent(Intent.ACTION_VIEW)
            viewIntent.data = Uri.parse("http://developer.example/privacy-policy.html")
            startActivity(viewIntent)
        }
    }

    override fun onDestroy() {
        bannerAdView?.destroy()
        super.onDestroy()
    }
}
