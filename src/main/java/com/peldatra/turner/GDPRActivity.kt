/*
 * Shows a first-run legal consent screen. A main WebView loads the configured first-access legal
 * page. A checkbox label carries three links that open the terms, privacy and cookie pages in a
 * secondary overlay WebView. The checkbox is enabled only after the main page finishes loading,
 * and the continue button only while the box is checked. Continuing records that first access is
 * done, then either requests an interstitial ad or opens MainActivity directly, and finishes. Back
 * presses close the overlay first, then step back through the main WebView's history, then leave
 * the screen.
 */
package com.peldatra.turner

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.core.content.ContextCompat

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback
import com.peldatra.core.utils.gone
import com.peldatra.core.utils.visible
import com.peldatra.turner.analytics.AnalyticsUtils
import com.peldatra.turner.utils.AnalyticsHubManager
import com.peldatra.turner.utils.ConfigManager
import com.peldatra.turner.utils.Prefs
import com.peldatra.turner.utils.getDarkColor
import com.peldatra.turner.utils.setOrientation

class GDPRActivity : AppCompatActivity() {

    private lateinit var webView: WebView
    private lateinit var secondaryWebView: WebView
    private lateinit var secondaryContainer: LinearLayout
    private lateinit var checkBox: AppCompatCheckBox
    private lateinit var continueButton: Button
    private lateinit var progress: ProgressBar
    private lateinit var secondaryTitle: TextView
    private lateinit var checkBoxText: TextView
    private lateinit var gdprBack: TextView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestedOrientation = resources.setOrientation()
        setContentView(R.layout.activity_gdpr)
        initView()
    }

    /**
     * The analytics hub collects only while this screen is in the foreground, and onPause stops
     * it; the safe call skips both steps when hub() returns null.
     */
    override fun onResume() {
        super.onResume()
        AnalyticsHubManager.hub()?.collect(this)
    }

    override fun onPause() {
        super.onPause()
        AnalyticsHubManager.hub()?.pauseCollect()
    }


    private fun initView() {
        webView = findViewById(R.id.gdpr_webview)
        secondaryWebView = findViewById(R.id.gdpr_secondary_webview)
        secondaryContainer = findViewById(R.id.gdpr_secondary_container)
        checkBox = findViewById(R.id.gdpr_checkbox)
        continueButton = findViewById(R.id.gdpr_continue_button)
        progress = findViewById(R.id.gdpr_progress)
        secondaryTitle = findViewById(R.id.gdpr_secondary_title)
        checkBoxText = findViewById(R.id.gdpr_checkbox_text)
        gdprBack = findViewById(R.id.gdpr_back)

        // The overlay starts hidden. Only the link spans show it, and only onBackPressed hides it
        // again.
        secondaryContainer.gone()

        val firstAccessLegal = ConfigManager.firstAccessLegal

        // Both controls start disabled. The main WebView's onPageFinished enables the checkbox,
        // and the checkbox listener enables the button.
        checkBox.isEnabled = false
        continueButton.isEnabled = false

        //check box
        val string = getString(R.string.privacy_checkbox)
        val spannableString = SpannableStringBuilder(string)
        // Each span loads its URL into the one shared secondary WebView only when that URL is
        // configured. It still shows the overlay, sets the title and darkens the status bar when
        // the URL is null, so the overlay then shows whatever page was loaded last.
        val termsSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                AnalyticsUtils.clickTerms(this@GDPRActivity)
                ConfigManager.terms?.let {
                    secondaryWebView.loadUrl(it)
                }
                secondaryContainer.visible()
                secondaryTitle.text = getString(R.string.terms)
                changeSystemColor(getDarkColor())
            }
        }
        val privacySpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                AnalyticsUtils.clickLinkPrivacyGDPR(this@GDPRActivity)
                AnalyticsUtils.trackPrivacyPage(this@GDPRActivity)
                ConfigManager.privacyPolicy?.let {
                    secondaryWebView.loadUrl(it)
                }
                secondaryContainer.visible()
                secondaryTitle.text = getString(R.string.privacy)
                changeSystemColor(getDarkColor())
            }
        }
        val cookieSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                AnalyticsUtils.clickLinkPrivacyGDPR(this@GDPRActivity)
                ConfigManager.cookie?.let {
                    secondaryWebView.loadUrl(it)
                }
                secondaryContainer.visible()
                secondaryTitle.text = getString(R.string.cookie)
                changeSystemColor(getDarkColor())
            }
        }

        spannableString.apply {
            // These are fixed character ranges into the privacy_checkbox text. That text must be
            // at least 99 characters long or setSpan throws, and any edit or translation of it
            // needs matching ranges so that each link covers its words.
            setSpan(termsSpan, 25, 47, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(privacySpan, 49, 74, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(cookieSpan, 77, 99, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        gdprBack.setOnClickListener { onBackPressed() }

        checkBoxText.text = spannableString
        // LinkMovementMethod is what routes taps on the ClickableSpans to their onClick; without
        // it the links render but do nothing.
        checkBoxText.movementMethod = LinkMovementMethod.getInstance()

        webView.settings.loadsImagesAutomatically = true
        webView.settings.javaScriptEnabled = true
        webView.settings.cacheMode = WebSettings.LOAD_NO_CACHE

        // TextUtils.isEmpty treats null and an empty string alike. In either case the main WebView
        // is hidden and never loads, so its onPageFinished never enables the checkbox.
        if (!TextUtils.isEmpty(firstAccessLegal)) {
            webView.visibility = View.VISIBLE
            firstAccessLegal?.let { webView.loadUrl(it) }
        } else {
            webView.visibility = View.GONE
        }

        // The secondary and main WebViews share one progress bar, so whichever page event fires
        // last decides whether it shows.
        secondaryWebView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                progress.visibility = View.VISIBLE
            }

            // Loading the URL into the same view and returning true keeps link navigation inside
            // this WebView instead of handing it to an external app.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                view.loadUrl(url)
                return true
            }

            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                progress.visibility = View.GONE
            }
        }

        webView.webViewClient = object : WebViewClient() {
            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                progress.visibility = View.VISIBLE
                // Only a load of the start page itself hides the view and disables the checkbox.
                // Following links from it leaves the checkbox as it was.
                if (url == ConfigManager.firstAccessLegal) {
                    webView.visibility = View.INVISIBLE
                    checkBox.isEnabled = false
                }
            }

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                view.loadUrl(url)
                return true
            }

            // This runs for every finished page, including linked ones, so it always re-enables
            // the checkbox and reveals the view.
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                progress.visibility = View.GONE
                checkBox.isEnabled = true
                webView.visibility = View.VISIBLE
            }
        }

        // Unchecking disables continue again, while the accept event is logged only when the box
        // becomes checked.
        checkBox.setOnCheckedChangeListener { _, isChecked ->
            if(isChecked) AnalyticsUtils.clickAcceptTerms(this@GDPRActivity)
            continueButton.isEnabled = isChecked
        }

        continueButton.setOnClickListener {
            // The flag is persisted before leaving. finish() runs as soon as loadInterstitial
            // returns, while an ad load may still be pending, so the ad callbacks start
            // MainActivity from an already finishing activity.
            Prefs(applicationContext).firstAccess = false
            loadInterstitial()
            finish()
        }
    }

    private fun changeSystemColor(color: Int) {
        window.statusBarColor = color
    }

    override fun onBackPressed() {
        // The order matters: first close the overlay, then go back in the main page history, and
        // only then fall back to the default behaviour, which finishes the activity.
        if (secondaryContainer.visibility == View.VISIBLE) {
            secondaryContainer.gone()
            // This restores the status bar colour that the link spans darkened.
            changeSystemColor(ContextCompat.getColor(this, R.color.colorPrimaryDark))
        } else {
            if (webView.canGoBack()) {
                webView.goBack()
            } else {
                super.onBackPressed()
            }
        }
    }

    private fun loadInterstitial() {
        // This is a case-insensitive substring match on the flavor name, so every flavor whose
        // name contains "es" takes the ad path.
        if(BuildConfig.FLAVOR.contains("es", true)) {
            requestInterstitial()
        } else {
            val intent = Intent(this, MainActivity::class.java)
            startActivity(intent)
        }
    }

    private fun requestInterstitial() {
        val adRequest = AdManagerAdRequest.Builder().build()
        // Every outcome reaches MainActivity: a failed load, a failed show or a dismissed ad.
        // Because onAdShowedFullScreenContent does nothing, a shown ad opens MainActivity only
        // after the user dismisses it.
        AdManagerInterstitialAd.load(this, ConfigManager.adIdHomeInterstitial ?: "", adRequest,
            object : AdManagerInterstitialAdLoadCallback() {
                override fun onAdFailedToLoad(interstitialAdError: LoadAdError) {
                    val intent = Intent(this@GDPRActivity, MainActivity::class.java)
                    startActivity(intent)
                }

                override fun onAdLoaded(interstitialAd: AdManagerInterstitialAd) {
                    interstitialAd.show(this@GDPRActivity)
                    interstitialAd.fullScreenContentCallback = object : FullScreenContentCallback() {
                        override fun onAdDismissedFullScreenContent() {
                            val intent = Intent(this@GDPRActivity, MainActivity::class.java)
                            startActivity(intent)
                        }

                        override fun onAdFailedToShowFullScreenContent(error: AdError) {
                            val intent = Intent(this@GDPRActivity, MainActivity::class.java)
                            startActivity(intent)
                        }

                        override fun onAdShowedFullScreenContent() {
                        }
                    }
                }
            })
    }
}
