/*
 * Shows the settings screen. It logs a settings-page analytics event when the view is built, then
 * wires rows that open privacyFragment with the privacy policy, terms or cookie URL from
 * ConfigManager. Another row opens the OneTrust preference center, and a switch stores a
 * mobile-notification flag in Prefs. On phones it recolors the MainActivity bars; otherwise it
 * wires a close icon. The lateinit view fields are only assigned in onViewCreated, and closeIcon
 * only in the non-phone branch.
 */
package com.peldatra.turner.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import com.peldatra.turner.MainActivity
import com.peldatra.turner.R
import com.peldatra.turner.analytics.AnalyticsUtils
import com.peldatra.turner.analytics.VHLManager
import com.peldatra.turner.utils.AnalyticsHubManager
import com.peldatra.turner.utils.ConfigManager
import com.peldatra.turner.utils.OTCustomListener
import com.peldatra.turner.utils.OneTrustUtils
import com.peldatra.turner.utils.Prefs
import com.peldatra.turner.utils.isTablet

class SettingFragment : Fragment() {

    private lateinit var privacyContainer: LinearLayout
    private lateinit var oneTrustContainer: LinearLayout
    private lateinit var cookieContainer: LinearLayout
    private lateinit var termsContainer: LinearLayout
    private lateinit var streamingSwitch: SwitchCompat
    private lateinit var closeIcon: TextView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // context is null when the fragment is not attached; the analytics call is then skipped
        // but the layout still inflates.
        context?.let {
            AnalyticsUtils.trackSettingsPage(it)
        }

        return inflater.inflate(R.layout.fragment_settings, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        privacyContainer = view.findViewById(R.id.privacyContainer)
        oneTrustContainer = view.findViewById(R.id.oneTrustContainer)
        cookieContainer = view.findViewById(R.id.cookieContainer)
        termsContainer = view.findViewById(R.id.termsContainer)
        streamingSwitch = view.findViewById(R.id.streamingMobileSwitch)

        // Each of the three link rows does the same steps in order: log a click, call
        // removeSettingsIfTablet on the host activity, then navigate to privacyFragment with the
        // chosen URL packed into PrivacyFragmentArgs.
        privacyContainer.setOnClickListener {

            AnalyticsUtils.clickLinkPrivacySettings(context)

            (activity as MainActivity).removeSettingsIfTablet()

            // setPopUpTo with inclusive false pops the back stack down to showDetailFragment and
            // keeps it, so the privacy page replaces whatever sat above it instead of stacking on
            // top.
            findNavController().navigate(
                R.id.privacyFragment,
                PrivacyFragmentArgs.Builder().setUrl(ConfigManager.privacyPolicy).build()
                    .toBundle(),
                NavOptions.Builder().setPopUpTo(R.id.showDetailFragment, false, false).build()
            )
        }

        termsContainer.setOnClickListener {

            AnalyticsUtils.clickTerms(context)

            (activity as MainActivity).removeSettingsIfTablet()

            // Same path as the privacy row, only the URL differs.
            findNavController().navigate(
                R.id.privacyFragment,
                PrivacyFragmentArgs.Builder().setUrl(ConfigManager.terms).build().toBundle(),
                NavOptions.Builder().setPopUpTo(R.id.showDetailFragment, false, false).build()
            )
        }

        cookieContainer.setOnClickListener {

            AnalyticsUtils.clickLinkPrivacySettings(context)

            (activity as MainActivity).removeSettingsIfTablet()

            // Same path as the privacy row, with the cookie URL.
            findNavController().navigate(
                R.id.privacyFragment,
                PrivacyFragmentArgs.Builder().setUrl(ConfigManager.cookie).build().toBundle(),
                NavOptions.Builder().setPopUpTo(R.id.showDetailFragment, false, false).build()
            )
        }

        oneTrustContainer.setOnClickListener {
            // With no activity the click does nothing; the listener given here receives onDismiss
            // when the preference center is closed.
            activity?.let {

                OneTrustUtils.getInstance(
                    requireContext(),
                    object : OTCustomListener {
                        override fun onDismiss(returnText: String?) {
                            // Only a performance consent status of exactly 1 counts as accepted.
                            // Any other value sends false to both consent receivers.
                            val isAccepted =
                                OneTrustUtils.getInstance(requireContext()).getConsentStatusForGroupId(OneTrustUtils.PERFORMANCE_COOKIES_ID) == 1

                            // hub() may return null, in which case only VHLManager receives the
                            // consent value.
                            AnalyticsHubManager.hub()?.updateUserConsent(isAccepted)
                            VHLManager.updateUserConsent(isAccepted)
                        }
                    }
                ).showPreferenceCenterUI(it)
            }
        }

        // The stored value is set before the listener is attached, so restoring it does not
        // trigger the writes below.
        streamingSwitch.isChecked = Prefs(context).notifyOnMobile
        // Every toggle resets the asked flag to false before storing the new value; each write
        // builds its own Prefs from the current context.
        streamingSwitch.setOnCheckedChangeListener { _, isChecked ->
            Prefs(context).asked = false
            Prefs(context).notifyOnMobile = isChecked
        }

        // A null context also takes the else branch, so it is treated like a tablet.
        if (context != null && !isTablet(context!!)) {
            (activity as MainActivity).updateColors(
                ContextCompat.getColor(requireContext(), R.color.toolbarColor),
                ContextCompat.getColor(requireContext(), R.color.bottomBarColor),
                ContextCompat.getColor(requireContext(), R.color.colorPrimaryDark)
            )
        } else {
            // closeIcon is assigned only here, so on phones it stays uninitialized and reading it
            // would throw UninitializedPropertyAccessException.
            closeIcon = view.findViewById(R.id.closeIcon)
            closeIcon.setOnClickListener {
                (activity as MainActivity).removeSettingsIfTablet()
            }
        }
    }
}
