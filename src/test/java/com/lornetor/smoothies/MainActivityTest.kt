/*
 * Drives SplashScreen and MainActivity under Robolectric through seeding, the list, the drawer,
 * store links, exits and the rate prompt; its top-level helpers also serve DetailsActivityTest,
 * and drawer actions idle the main looper so posted work is done before asserts.
 */
package com.lornetor.smoothies

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Looper
import android.support.design.widget.CollapsingToolbarLayout
import android.support.design.widget.NavigationView
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.lornetor.detoxsmoothies.R
import com.lornetor.smoothies.activites.DetailsActivity
import com.lornetor.smoothies.activites.MainActivity
import com.lornetor.smoothies.activites.SplashScreen
import com.lornetor.smoothies.datas.DatabaseHelper
import com.lornetor.smoothies.datas.RecipeSource
import com.lornetor.smoothies.fragments.AboutFragment
import com.lornetor.smoothies.fragments.FavoriteFragment
import com.lornetor.smoothies.fragments.RecipesFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/**
 * setup() brings the activity to resumed and visible; the controller lets tests pause, stop or
 * restart it.
 */
fun launchMain() = Robolectric.buildActivity(MainActivity::class.java).setup()

/**
 * Advances the paused main looper's clock by the duration, running every task that falls due on
 * the way.
 */
fun idleFor(duration: Duration) = shadowOf(Looper.getMainLooper()).idleFor(duration)

fun select(activity: MainActivity, itemId: Int) {
    // Acts as a tap on the drawer item; the idle that follows lets the resulting fragment change
    // complete.
    activity.findViewById<NavigationView>(R.id.nav_view).menu.performIdentifierAction(itemId, 0)
    shadowOf(Looper.getMainLooper()).idle()
}

/** The rows of the list that the current fragment shows, laid out on a screen tall enough for all. */
fun rows(activity: MainActivity): List<View> {
    // RecyclerView creates rows only during layout, hence the explicit measure and layout;
    // childCount then counts only rows that fit in 5000 pixels.
    val list = activity.findViewById<ViewGroup>(R.id.container_layout).getChildAt(0) as RecyclerView
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY))
    list.layout(0, 0, 1080, 5000)
    return (0 until list.childCount).map { list.getChildAt(it) }
}

fun title(row: View) = row.findViewById<TextView>(R.id.recipe_title).text.toString()

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = resetDatabaseHelper()

    @Test
    fun splashAnimatesIntoMainActivityAndFinishes() {
        val splash = Robolectric.buildActivity(SplashScreen::class.java).setup().get()
        // Two seconds on the looper clock let the splash's timed start of MainActivity run.
        idleFor(Duration.ofSeconds(2))
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertTrue(splash.isFinishing)
        val main = Robolectric.buildActivity(MainActivity::class.java, next).setup().get()
        assertEquals(RecipeSource.load(app).size, rows(main).size)
    }

    @Test
    fun firstRunSeedsTheRecipesOnce() {
        launchMain()
        val helper = DatabaseHelper.getInstance(app)
        val names = RecipeSource.load(app).map { it.name }
        // Row ids start at 1 in asset order, so entry i, counted from 0, sits at id i + 1.
        assertEquals(names, names.indices.map { helper.getRecipeName(it + 1) })
        launchMain()
        // The second launch must insert nothing: the id just past the last entry stays unused and
        // gives the placeholder.
        assertEquals("No Name Found", helper.getRecipeName(names.size + 1))
    }

    @Test
    fun listShowsEveryRecipeWithItsFavouriteMarkOnResume() {
        val controller = launchMain()
        // Flags id 2 straight in the database; pause and resume rebuild the list, so row 1 shows
        // unflagged and row 2 flagged.
        DatabaseHelper.getInstance(app).setFavorite(2, true)
        controller.pause().resume()
        val rows = rows(controller.get())
        assertEquals(RecipeSource.load(app).map { it.name }, rows.map { title(it) })
        assertEquals(listOf(R.drawable.not_fav_icon, R.drawable.fav_icon),
                rows.take(2).map { shadowOf(it.findViewById<ImageView>(R.id.fav_image).drawable).createdFromResId })
    }

    @Test
    fun rowClickOpensDetailsAndCountsTheClicks() {
        val activity = launchMain().get()
        repeat(3) {
            // The second row carries id 2; each click must start DetailsActivity with it and add
            // one to NumberCount.
            rows(activity)[1].performClick()
            val started = shadowOf(activity).nextStartedActivity
            assertEquals(DetailsActivity::class.java.name, started.component!!.className)
            assertEquals(2, started.getIntExtra("ID", -1))
        }
        assertEquals(3, app.getSharedPreferences("InterShared", Context.MODE_PRIVATE).getInt("NumberCount", 0))
    }

    @Test
    fun drawerSwapsFragmentAndToolbarTitle() {
        val activity = launchMain().get()
        val header = activity.findViewById<NavigationView>(R.id.nav_view).getHeaderView(0)
        assertEquals("Version : 1.0", header.findViewById<TextView>(R.id.app_version).text)
        val toolbar = activity.findViewById<CollapsingToolbarLayout>(R.id.toolbar_layout)
        for ((itemId, fragment, text) in listOf(
                Triple(R.id.nav_favorite, FavoriteFragment::class.java, "Favorite Recipes"),
                Triple(R.id.nav_about_us, AboutFragment::class.java, "About us"),
                Triple(R.id.nav_recipes, RecipesFragment::class.java, "Smoothie Recipes"))) {
            select(activity, itemId)
            // Each item must put its fragment class into the container and its title on the
            // toolbar, ending back on recipes.
            assertEquals(fragment, activity.supportFragmentManager.findFragmentById(R.id.container_layout)!!.javaClass)
            assertEquals(text, toolbar.title)
        }
    }

    @Test
    fun storeLinksOpenTheMarketOrElseTheWebPage() {
        val activity = launchMain().get()
        select(activity, R.id.nav_more_app)
        // Robolectric records started intents without resolving them by default, so the market
        // links are seen even though nothing handles them.
        assertEquals("market://developer?id=Example+Studio", shadowOf(activity).nextStartedActivity.dataString)
        select(activity, R.id.nav_rate_us)
        assertEquals("market://details?id=com.lornetor.detoxsmoothies", shadowOf(activity).nextStartedActivity.dataString)

        val web = "https://play.google.com/store/apps/details?id=com.lornetor.detoxsmoothies"
        // From here unresolved intents make startActivity throw; only the web URL has a browser,
        // so the market start fails and the web page is expected.
        shadowOf(app).checkActivities(true)
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_VIEW, Uri.parse(web)),
                ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" } })
        select(activity, R.id.nav_rate_us)
        assertEquals(web, shadowOf(activity).nextStartedActivity.dataString)
    }

    @Test
    fun exitAsksFirstAndTwoQuickBackPressesFinish() {
        val activity = launchMain().get()
        // The negative button must leave the activity open; only the positive one, on the second
        // pass, finishes it.
        for (button in listOf(DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE)) {
            assertFalse(activity.isFinishing)
            select(activity, R.id.nav_exit)
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(button).performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue(activity.isFinishing)

        val other = launchMain().get()
        other.onBackPressed()
        assertEquals("Press again for Exit", ShadowToast.getTextOfLatestToast())
        // 1.6 seconds of real time make the next press count as a first press again, so only the
        // press right after it finishes.
        Thread.sleep(1600)
        other.onBackPressed()
        assertFalse(other.isFinishing)
        other.onBackPressed()
        assertTrue(other.isFinishing)
    }

    @Test
    fun ratePromptWaitsForFiveDaysAndFifteenLaunches() {
        val controller = launchMain()
        val prefs = app.getSharedPreferences("RateThisApp", Context.MODE_PRIVATE)
        // The stored install_date survives later starts, as the prompt's onStart keeps an existing
        // one, so days are counted from this.
        fun installedDaysAgo(days: Long) =
                prefs.edit().putLong("install_date", System.currentTimeMillis() - Duration.ofDays(days).toMillis()).apply()
        installedDaysAgo(5)
        // With the setup start these make 14 starts, one short of fifteen launches, so five days
        // alone show nothing.
        repeat(13) { controller.stop().start() }
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
        installedDaysAgo(4)
        // The fifteenth start has enough launches but only four days, so still no dialog.
        controller.stop().start()
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
        installedDaysAgo(5)
        // The sixteenth start meets both limits and the dialog appears.
        controller.stop().start()
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog())
    }
}
