/*
 * Hosts the navigation graph under a toolbar and a bottom bar, unless the first-access flag is
 * still set; in that case it starts the consent activity and closes. The tab and settings buttons
 * drive the NavController of nav_host_fragment. toolbar and bottomBar are assigned only after the
 * flag check, so updateColors must not run on the first-access path.
 */
package com.peldatra.turner

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.navigation.NavController
import androidx.navigation.NavOptions
import androidx.navigation.fragment.NavHostFragment
import com.peldatra.turner.utils.Prefs
import com.peldatra.turner.utils.isTablet
import com.peldatra.turner.utils.setOrientation

class MainActivity : AppCompatActivity() {

    private lateinit var toolbar: Toolbar
    private lateinit var bottomBar: View

    /**
     * A getter, so the host fragment is looked up on every use; it resolves only after
     * setContentView has inflated it.
     */
    private val navController: NavController
        get() = (supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment).navController

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The consent screen comes first until the user continues from it
        if (Prefs(this).firstAccess) {
            startActivity(Intent(this, GDPRActivity::class.java))
            finish()
            return
        }
        // Set before inflating: portrait on phones, unspecified on tablets, meaning a smallest
        // width of at least 600dp.
        requestedOrientation = resources.setOrientation()
        setContentView(R.layout.activity_main)
        toolbar = findViewById(R.id.toolbar)
        bottomBar = findViewById(R.id.bottom_bar)

        findViewById<View>(R.id.settings_button).setOnClickListener {
            // Single top keeps a second tap from stacking another settings page on the current
            // one.
            navController.navigate(R.id.settingFragment, null, NavOptions.Builder().setLaunchSingleTop(true).build())
        }
        findViewById<View>(R.id.tab_episodes).setOnClickListener {
            // Returns to the shows grid and keeps it, since inclusive is false, dropping games,
            // settings or legal pages above it.
            navController.popBackStack(R.id.showsGridFragment, false)
        }
        findViewById<View>(R.id.tab_games).setOnClickListener {
            // Clears everything above the shows grid first, so games sits directly on it; single
            // top ignores a repeated tap.
            navController.navigate(
                R.id.gamesGridFragment, null,
                NavOptions.Builder().setPopUpTo(R.id.showsGridFragment, false).setLaunchSingleTop(true).build()
            )
        }
    }

    fun updateColors(toolbarColor: Int, bottomBarColor: Int, statusBarColor: Int) {
        toolbar.setBackgroundColor(toolbarColor)
        bottomBar.setBackgroundColor(bottomBarColor)
        window.statusBarColor = statusBarColor
    }

    /** On a tablet the settings screen is closed before another page opens; a phone keeps it. */
    fun removeSettingsIfTablet() {
        if (isTablet()) {
            navController.popBackStack(R.id.settingFragment, true)
        }
    }
}
