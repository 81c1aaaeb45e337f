/*
 * Shows the app's main screen, with a navigation drawer that swaps recipe, favorite and about
 * fragments into one container. On the first launch it also loads the bundled recipes into the
 * database. onCreate sets the preferences and database helper before isFirstRun reads them, then
 * wires the toolbar, drawer toggle and menu listener. Drawer choices either replace the fragment
 * and retitle the collapsing toolbar, or leave the app through a store link or an exit dialog. The
 * back button exits only on a second press within a short window.
 */
package com.lornetor.smoothies.activites

import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.preference.PreferenceManager
import android.support.design.widget.CollapsingToolbarLayout
import android.support.design.widget.NavigationView
import android.support.v4.app.Fragment
import android.support.v4.widget.DrawerLayout
import android.support.v7.app.ActionBarDrawerToggle
import android.support.v7.app.AlertDialog
import android.support.v7.app.AppCompatActivity
import android.support.v7.widget.Toolbar
import android.view.Gravity
import android.view.MenuItem
import android.widget.TextView
import android.widget.Toast

import com.kobakei.ratethisapp.RateThisApp
import com.lornetor.detoxsmoothies.R
import com.lornetor.smoothies.datas.DatabaseHelper
import com.lornetor.smoothies.datas.RecipeSource
import com.lornetor.smoothies.fragments.AboutFragment
import com.lornetor.smoothies.fragments.FavoriteFragment
import com.lornetor.smoothies.fragments.RecipesFragment

class MainActivity : AppCompatActivity(), NavigationView.OnNavigationItemSelectedListener {
    private var navigationView: NavigationView? = null
    private var drawerLayout: DrawerLayout? = null
    private var databaseHelper: DatabaseHelper? = null
    private var preferences: SharedPreferences? = null
    /**
     * Time in milliseconds of the back press that last showed the toast. It starts at 0, so the
     * first press always shows the toast.
     */
    private var lastBackPressTime: Long = 0
    /**
     * The rate prompt relies on the config that onCreate passed to RateThisApp.init; onCreate
     * always runs before onStart.
     */
    override fun onStart() {
        super.onStart()
        RateThisApp.onStart(this)
        RateThisApp.showRateDialogIfNeeded(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        val toolbar = findViewById(R.id.toolbar) as Toolbar
        setSupportActionBar(toolbar)
        databaseHelper = DatabaseHelper.getInstance(this)
        // This must be assigned before isFirstRun is read, because that getter uses !! on
        // preferences.
        preferences = PreferenceManager.getDefaultSharedPreferences(this)
        RateThisApp.init(RateThisApp.Config(5, 15))
        // The flag is cleared before seeding, so the seed runs at most once for the stored
        // preferences, whether or not it finishes.
        if (isFirstRun) {
            preferences!!.edit().putBoolean(preferenceKey, false).apply()
            seedRecipes()
        }
        drawerLayout = findViewById(R.id.drawer_layout) as DrawerLayout
        val toggle = ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close)
        drawerLayout!!.addDrawerListener(toggle)
        toggle.syncState()
        navigationView = findViewById(R.id.nav_view) as NavigationView
        navigationView!!.setNavigationItemSelectedListener(this)
        // Index 0 is the drawer's first header view, which holds the version label.
        val header = navigationView?.getHeaderView(0)
        val appVersion = header?.findViewById(R.id.app_version) as TextView
        appVersion.text = "Version : 1.0"
        // The recipe list is the starting screen. onCreate runs again after a configuration
        // change, so this replaces whatever fragment was shown.
        showFragment(RecipesFragment())
    }


    private fun setToolbarTitle(title: String) {
        val collapsingToolbarLayout = findViewById(R.id.toolbar_layout) as CollapsingToolbarLayout
        collapsingToolbarLayout.title = title
    }

    /**
     * Replaces the container's current fragment. Exceptions from commit, such as one thrown after
     * the state is saved, are printed instead of crashing the activity.
     */
    private fun showFragment(fragment: Fragment) {
        try {
            supportFragmentManager.beginTransaction().replace(R.id.container_layout, fragment).commit()
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Copies each loaded recipe into a database row. Each field is unwrapped with !!, so a null
     * field throws and stops the loop; rows inserted before it stay.
     */
    private fun seedRecipes() {
        val recipes = RecipeSource.load(this)
        for (recipe in recipes) {
            databaseHelper!!.insertRecipe(
                    recipe.name!!,
                    recipe.type!!,
                    recipe.imageUrl!!,
                    recipe.need!!,
                    recipe.prepare!!,
                    recipe.benefit!!)
        }
    }

    /**
     * Closes the drawer first, then acts on the chosen item. Only the three fragment items mark
     * themselves checked.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        if (drawerLayout!!.isDrawerOpen(Gravity.START)) drawerLayout!!.closeDrawer(Gravity.START)
        when (item.itemId) {
            R.id.nav_recipes -> {
                showFragment(RecipesFragment())
                item.isChecked = true
                val title = getString(R.string.app_name)
                setToolbarTitle(title)
            }
            R.id.nav_favorite -> {
                showFragment(FavoriteFragment())
                item.isChecked = true
                setToolbarTitle("Favorite Recipes")
            }
            R.id.nav_about_us -> {
                showFragment(AboutFragment())
                item.isChecked = true
                setToolbarTitle("About us")
            }
            // The market: scheme opens the store app. If no activity handles it, startActivity
            // throws, and the catch opens the same page over https in a browser.
            R.id.nav_more_app -> try {
                val uri = Uri.parse("market://developer?id=Example+Studio")
                startActivity(Intent(Intent.ACTION_VIEW, uri))
            } catch (e: Exception) {
                // couldn't launch market show moreApp in browser
                val uri = Uri.parse("https://play.google.com/store/apps/developer?id=Example+Studio")
                startActivity(Intent(Intent.ACTION_VIEW, uri))
            }

            R.id.nav_rate_us -> try {
                val uri = Uri.parse("market://details?id=" + applicationContext.packageName)
                startActivity(Intent(Intent.ACTION_VIEW, uri))
            } catch (e: Exception) {
                val uri = Uri.parse("https://play.google.com/store/apps/details?id=" + applicationContext.packageName)
                startActivity(Intent(Intent.ACTION_VIEW, uri))
            }

            R.id.nav_exit -> {
                val builder = AlertDialog.Builder(this)
                builder.setTitle("Exit Application!")
                builder.setMessage(" Do you really want to exit?")
                builder.setPositiveButton("Yes") { _, _ -> finish() }.setNegativeButton("Cancel") { dialog, _ -> dialog.dismiss() }
                builder.show()
            }
        }

        // Returning false tells NavigationView not to show the item as selected; the fragment
        // branches set isChecked themselves.
        return false
    }

    // first time will be true
    private val isFirstRun: Boolean
        get() = preferences!!.getBoolean(preferenceKey, true)

    /**
     * Example: a press at 10000 ms shows the toast, since 10000 − 0 > 1500. A press at 11000
     * finishes, since the gap is 1000. A press at 12000 instead shows the toast again and resets
     * the timestamp.
     */
    override fun onBackPressed() {
        val time = System.currentTimeMillis()
        if (time - lastBackPressTime > 1500) {
            Toast.makeText(baseContext, "Press again for Exit", Toast.LENGTH_SHORT).show()
            lastBackPressTime = time
        } else
            finish()
    }

    companion object MainCompanion {
        // preference key marking whether the app is started for the first time
        private var preferenceKey: String = "StartApp"
    }
}
