/*
 * Shows one recipe read from DatabaseHelper by the integer "ID" intent extra, lets the user toggle
 * it as a favorite and share it as plain text, and runs a banner ad and an interstitial ad.
 * onCreate must find every view before calling bindRecipe, because bindRecipe writes into those
 * views and also fills the string fields that shareRecipe reads later. currentFav mirrors the
 * stored favorite flag: bindRecipe seeds it from the database, and the favorite button flips it
 * together with the database row and the icon. The interstitial is first loaded at the end of
 * onCreate, is shown only when a recipe is added to favorites, and is reloaded from its close
 * listener.
 */
package com.lornetor.smoothies.activites

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.design.widget.Snackbar
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.lornetor.detoxsmoothies.R
import com.lornetor.smoothies.datas.DatabaseHelper
import com.lornetor.smoothies.util.ImageLoader
import com.lornetor.smoothies.util.NetworkUtils
import com.flaviofaria.kenburnsview.KenBurnsView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd

class DetailsActivity : AppCompatActivity() {

    private val handler = Handler()

    private var pendingRunnable:Runnable? = null

    lateinit var helper : DatabaseHelper

    lateinit var recipeTitle: TextView
    lateinit var recipeType: TextView

    lateinit var recipeIngredients: TextView
    lateinit var recipeInstructions: TextView

    lateinit var benefitTitle: TextView
    lateinit var benefitText: TextView

    lateinit var title: String
    lateinit var type: String

    lateinit var ingredient: String
    lateinit var instruction: String

    lateinit var benefit: String

    lateinit var favBtn: ImageView
    lateinit var shareBtn: ImageView

    /**
     * Set from the "ID" extra in bindRecipe, which defaults to -1 when the extra is absent; the
     * image load and favorite writes use this value.
     */
    private var recipeId: Int = 0

    /**
     * 0 means not a favorite; bindRecipe treats any other stored value as a favorite, while the
     * click handler only ever writes 0 or 1.
     */
    private var currentFav: Int = 0

    lateinit var recipeImage: KenBurnsView

    private lateinit var interstitialAd: InterstitialAd

    /**
     * Sends a request only when no ad is loading or ready, so the calls from onCreate and from the
     * close listener never stack requests.
     */
    private fun loadInterstitial() {
        if (!interstitialAd.isLoading && !interstitialAd.isLoaded) {
            val adRequest = AdRequest.Builder().build()
            interstitialAd.loadAd(adRequest)
        }
    }

    /**
     * Does nothing until a load has finished, so a favorite tap made before then shows no ad.
     */
    private fun showInterstitial() {

        when {
            interstitialAd.isLoaded -> interstitialAd.show()
        }

    }

    /**
     * For a non-negative id, reads each text column from the helper, keeps the strings in fields
     * for shareRecipe, and puts them on the views; for -1 nothing is read and the views keep their
     * layout content.
     */
    private fun bindRecipe() {

        recipeId = intent.getIntExtra("ID", -1)

        when {
            recipeId >= 0 -> {
                title = helper.getRecipeName(recipeId)
                recipeTitle.text = title

                type = helper.getType(recipeId)
                recipeType.text = type

                ingredient = helper.getNeed(recipeId)
                recipeIngredients.text = ingredient


                instruction = helper.getPrepare(recipeId)
                recipeInstructions.text = instruction

                benefit = helper.getBenefit(recipeId)
                benefitText.text = benefit

                // Hide the benefit section when the recipe has none
                when {
                    benefitText.text.isEmpty() -> {
                        benefitTitle.visibility = View.GONE
                        benefitText.visibility = View.GONE
                    }
                    else -> {
                        benefitTitle.visibility = View.VISIBLE
                        benefitText.visibility = View.VISIBLE
                    }
                }

                // Chooses the starting icon from the stored flag, so the button matches currentFav
                // before the first tap.
                currentFav = helper.getFavorite(recipeId)
                when {
                    currentFav == 0 -> {
                        favBtn.setImageResource(R.drawable.not_fav_icon)
                    }
                    else -> {
                        favBtn.setImageResource(R.drawable.fav_icon)
                    }
                }


            }
        }
    }

    /**
     * Builds the message from the title, ingredient and instruction fields that bindRecipe filled,
     * adds a store link built from this app's package name, and passes it to a chooser as
     * text/plain so the user picks the target app.
     */
    private fun shareRecipe() {

        val sharingIntent = Intent()
        sharingIntent.action = Intent.ACTION_SEND
        var shareBody = "Recipe Name: $title" + "\n"
        shareBody += "Ingredients: " + "\n"
        shareBody += ingredient
        shareBody += "instructions: "
        shareBody += instruction + "\n"
        shareBody += " Download Now For More..."
        shareBody += "\n\n" + "https://play.google.com/store/apps/details?id=" + applicationContext.packageName

        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody)

        sharingIntent.type = "text/plain"
        startActivity(Intent.createChooser(sharingIntent, "Share Now"))

    }

    /**
     * The content view must be set before the findViewById calls, and the views must be found
     * before bindRecipe writes into them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.details_activity_layout)

        helper = DatabaseHelper.getInstance(this)

        interstitialAd = InterstitialAd(this)
        interstitialAd.adUnitId = getString(R.string.ad_unit_id_Interstitial)
        // Starts the next load as soon as an ad closes, so a later favorite tap has one ready.
        interstitialAd.adListener = object : AdListener() {
            override fun onAdClosed() {
                loadInterstitial()
            }
        }

        val adView = findViewById<AdView>(R.id.bannerAds)
        val adRequest = AdRequest.Builder().build()
        adView.loadAd(adRequest)


        // The banner request is sent either way; with no network the banner is only hidden.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            adView.visibility = View.GONE
        }

        recipeTitle = findViewById(R.id.recipe_title)
        recipeType = findViewById(R.id.recipe_type)
        recipeIngredients = findViewById(R.id.ingredients)
        recipeInstructions = findViewById(R.id.instructions)
        benefitTitle = findViewById(R.id.benefit)
        benefitText = findViewById(R.id.benefit_title)
        recipeImage = findViewById(R.id.recipe_image)
        favBtn = findViewById(R.id.ex_fav_button)
        shareBtn = findViewById(R.id.ex_share_button)

        bindRecipe()

        // Placed after bindRecipe so it uses the recipeId read from the intent rather than the
        // initial 0.
        ImageLoader.INSTANCE.loadImage(this, helper.getImageUrl(recipeId), recipeImage)
        // Keeps the field, the database row and the icon in step; only adding a favorite tries to
        // show the interstitial.
        favBtn.setOnClickListener {
            if (currentFav == 0) {
                currentFav = 1
                helper.setFavorite(recipeId, true)
                favBtn.setImageResource(R.drawable.fav_icon)
                Snackbar.make(it, "Added to favorite", Snackbar.LENGTH_SHORT).show()
                showInterstitial()
            } else {
                currentFav = 0
                helper.setFavorite(recipeId, false)

                favBtn.setImageResource(R.drawable.not_fav_icon)
                Snackbar.make(it, "Delete from favorite", Snackbar.LENGTH_SHORT).show()
            }
        }
        // Runs after the close listener is attached, so every ad that loads from here on reloads
        // itself when dismissed.
        loadInterstitial()
        shareBtn.setOnClickListener {
            shareRecipe()
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        handler.removeCallbacks(pendingRunnable)
        // Drops the listener only here, since showing the ad itself pauses this activity and the
        // close that follows must still start a new load.
        interstitialAd.adListener = null
    }

    override fun onStop() {
        super.onStop()
        handler.removeCallbacks(pendingRunnable)
    }
}
