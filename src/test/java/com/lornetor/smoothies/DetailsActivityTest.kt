/*
 * Opens DetailsActivity by id under Robolectric after seeding the database through one
 * MainActivity launch, then checks its texts, hidden views, favourite toggle and share chooser.
 * Expected texts come from RecipeSource, so row 1 must hold the first asset entry, and entry 3 is
 * assumed to have an empty benefit.
 */
package com.lornetor.smoothies

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.lornetor.detoxsmoothies.R
import com.lornetor.smoothies.activites.DetailsActivity
import com.lornetor.smoothies.datas.DatabaseHelper
import com.lornetor.smoothies.datas.RecipeSource
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class DetailsActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    private val recipe by lazy { RecipeSource.load(app)[0] }

    @Before
    fun seed() {
        resetDatabaseHelper()
        launchMain()
    }

    /**
     * setup() runs create, start, post-create, resume and visible; ID is the same extra a list row
     * click sends.
     */
    private fun open(id: Int) = Robolectric.buildActivity(DetailsActivity::class.java,
            Intent(app, DetailsActivity::class.java).putExtra("ID", id)).setup().get()

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()

    private fun visibility(activity: Activity, vararg ids: Int) = ids.map { activity.findViewById<View>(it).visibility }

    @Test
    fun detailsShowTheRecipeItsBenefitAndTheBanner() {
        val activity = open(1)
        // The benefit string is read from benefit_title, while benefit and the banner are only
        // checked for being visible.
        assertEquals(listOf(recipe.name, recipe.type, recipe.need, recipe.prepare, recipe.benefit),
                listOf(R.id.recipe_title, R.id.recipe_type, R.id.ingredients, R.id.instructions, R.id.benefit_title)
                        .map { text(activity, it) })
        assertEquals(listOf(View.VISIBLE, View.VISIBLE), visibility(activity, R.id.benefit, R.id.bannerAds))
    }

    @Test
    fun emptyBenefitAndNoNetworkHideTheirViews() {
        // With no active network NetworkUtils reports offline, and the banner is expected to be
        // hidden.
        shadowOf(app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).setActiveNetworkInfo(null)
        val activity = open(3)
        assertEquals(listOf(View.GONE, View.GONE, View.GONE),
                visibility(activity, R.id.benefit, R.id.benefit_title, R.id.bannerAds))
    }

    @Test
    fun favouriteButtonFlipsTheFlagIconAndFavoriteList() {
        val activity = open(1)
        val button = activity.findViewById<ImageView>(R.id.ex_fav_button)
        button.performClick()
        // Idling the main looper runs anything the click posted before the checks.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, DatabaseHelper.getInstance(app).getFavorite(1))
        // createdFromResId names the resource the button's drawable came from, so this checks the
        // icon swap.
        assertEquals(R.drawable.fav_icon, shadowOf(button.drawable).createdFromResId)
        assertEquals("Added to favorite", text(activity, android.support.design.R.id.snackbar_text))

        // A new MainActivity on the favourites list must show just this recipe.
        val main = launchMain().get()
        select(main, R.id.nav_favorite)
        assertEquals(listOf(recipe.name), rows(main).map { title(it) })

        // Five seconds outlast a long snackbar, so the first one is gone before the second click
        // and its text is not read again.
        idleFor(Duration.ofSeconds(5))
        button.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0, DatabaseHelper.getInstance(app).getFavorite(1))
        assertEquals(R.drawable.not_fav_icon, shadowOf(button.drawable).createdFromResId)
        assertEquals("Delete from favorite", text(activity, android.support.design.R.id.snackbar_text))
    }

    @Test
    fun shareSendsTheRecipeTextThroughAChooser() {
        val activity = open(1)
        activity.findViewById<View>(R.id.ex_share_button).performClick()
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The chooser wraps the send intent in EXTRA_INTENT; its text must contain the recipe's
        // name, need and prepare values.
        val body = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(listOf(recipe.name!!, recipe.need!!, recipe.prepare!!).all { body.contains(it) })
    }
}
