/*
 * Shows a legal page in a bare WebView built in code. Its address arrives in the arguments Bundle
 * under the key "url", which PrivacyFragmentArgs writes and reads.
 */
package com.peldatra.turner.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment

/** A legal page (privacy, terms or cookies) whose URL comes in the arguments. */
class PrivacyFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val webView = WebView(requireContext())
        // Links inside the page stay in this view
        webView.webViewClient = WebViewClient()
        // With no url in the arguments the view stays blank. requireArguments throws if the
        // fragment got no Bundle at all.
        PrivacyFragmentArgs.fromBundle(requireArguments()).url?.let { webView.loadUrl(it) }
        return webView
    }
}

class PrivacyFragmentArgs(val url: String?) {

    /**
     * toBundle and fromBundle must keep using the same key, or the page opens blank.
     */
    fun toBundle() = Bundle().apply { putString("url", url) }

    class Builder {
        private var url: String? = null

        fun setUrl(url: String?) = apply { this.url = url }

        fun build() = PrivacyFragmentArgs(url)
    }

    companion object {
        fun fromBundle(bundle: Bundle) = PrivacyFragmentArgs(bundle.getString("url"))
    }
}
