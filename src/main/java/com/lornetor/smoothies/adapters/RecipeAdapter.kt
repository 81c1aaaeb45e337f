/*
 * Binds recipes to RecyclerView rows that show a name, an image and a favorite icon, and opens
 * DetailsActivity with the recipe's index as the "ID" extra when a row is tapped. A tap counter is
 * kept in SharedPreferences so it survives restarts. Each tap increments and saves it, and on
 * every multiple of three, if the network is up and an ad is loaded, an interstitial is shown and
 * the details screen is started from the ad's listener instead of directly. One interstitial is
 * created per adapter and first loaded in the constructor.
 */
package com.lornetor.smoothies.adapters

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.lornetor.detoxsmoothies.R
import com.lornetor.smoothies.activites.DetailsActivity
import com.lornetor.smoothies.datas.DatabaseHelper
import com.lornetor.smoothies.util.ImageLoader
import com.lornetor.smoothies.util.NetworkUtils
import com.lornetor.smoothies.recipe.Recipe
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import de.hdodenhof.circleimageview.CircleImageView

/**
 * Rows are bound as Recipe, and the list must be an ArrayList, since both casts below throw
 * ClassCastException otherwise.
 */
class RecipeAdapter(listItems: MutableList<out Any?>, private val context: Context)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    /**
     * Name of the private preferences file that holds the "NumberCount" tap counter.
     */
    private val prefsName = "InterShared"

    private val prefs: SharedPreferences
    // Number of recipes opened so far, persisted across launches
    private var clickCount: Int

    private val listItems = listItems as ArrayList<Any>

    private val dbHelper = DatabaseHelper.getInstance(context)

    /**
     * Created once per adapter with the interstitial unit id; init starts its first load.
     */
    private val interstitialAd = InterstitialAd(context).apply {
        adUnitId = context.getString(R.string.ad_unit_id_Interstitial)
    }

    /**
     * Reads the saved count before any tap can increment it; a missing key starts the count at 0.
     */
    init {

        prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
        clickCount = prefs.getInt("NumberCount", 0)
        loadAd()
    }

    private fun loadAd() {
        // takeIf gives null while a load is running or an ad is ready, so no request is sent in
        // those states.
        interstitialAd.takeIf { !it.isLoading && !it.isLoaded }?.let {
            val adRequest = AdRequest.Builder()
                    .addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
                    .build()
            interstitialAd.loadAd(adRequest)
        }
    }


    /**
     * The toast branch cannot be reached from the row click, because that caller checks isLoaded
     * first.
     */
    private fun showAd() {
        when {
            interstitialAd.isLoaded -> interstitialAd.show()
            else -> Toast.makeText(context, "Ad not show", Toast.LENGTH_SHORT).show()
        }
    }

    inner class RecipeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.recipe_title)
        val image: CircleImageView = itemView.findViewById(R.id.main_image)
        val favIcon: ImageView = itemView.findViewById(R.id.fav_image)
    }

    override fun getItemCount(): Int {
        return listItems.size
    }

    /**
     * Sets a new click listener on every bind that captures this row's recipe, so a recycled view
     * opens the recipe it currently shows.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val viewHolder = holder as RecipeViewHolder
        val recipe = listItems[position] as Recipe


        viewHolder.title.text = recipe.name

        ImageLoader.INSTANCE.loadImage(context, recipe.imageUrl, viewHolder.image)

        try {
            holder.itemView.setOnClickListener {

                val intent = Intent(context,
                        DetailsActivity::class.java)

                intent.putExtra("ID", recipe.index)

                val editor = prefs.edit()
                // The count is saved on every tap, whether or not an ad follows. Example: a saved
                // count of 5 becomes 6, and 6 % 3 == 0, so an ad shows if the other checks pass;
                // the next tap makes 7 and opens the recipe directly.
                clickCount += 1; editor.putInt("NumberCount", clickCount); editor.apply()

                // Every third opened recipe shows an interstitial before the details screen
                when {
                    clickCount % 3 == 0 && NetworkUtils.isNetworkAvailable(context)
                            && interstitialAd.isLoaded -> {
                        showAd()
                        // In this branch the details screen starts only from a callback, so it
                        // opens after the ad is dismissed. It also preloads the next ad, with
                        // this listener detached first so a failed preload opens nothing.
                        interstitialAd.adListener = object : AdListener() {
                            override fun onAdClosed() {
                                interstitialAd.adListener = null
                                loadAd()
                                context.startActivity(intent)
                            }

                            // Opens the details screen anyway if this listener receives a load
                            // failure, so the tap still leads somewhere.
                            override fun onAdFailedToLoad(errorCode: Int) {
                                context.startActivity(intent)
                            }
                        }
                    }
                    else -> context.startActivity(intent)
                }

            }
        }catch (e: Exception){
            e.printStackTrace()
        }

        // Reads the stored flag on every bind, so a favorite toggled in DetailsActivity appears
        // once the row is bound again.
        if (dbHelper.getFavorite(recipe.index) == 0) {
            viewHolder.favIcon.setImageResource(R.drawable.not_fav_icon)
        } else {
            viewHolder.favIcon.setImageResource(R.drawable.fav_icon)
        }

    }

    /**
     * Every row uses the same layout, so viewType is not used.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val itemView = LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.result_activity_custom_layout, viewGroup, false)
        return RecipeViewHolder(itemView)
    }


}
