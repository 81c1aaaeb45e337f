/*
 * Stand-in for the rate-prompt library, which no registry here serves: it counts launches and asks
 * for a rating once enough days and launches have passed since the first launch.
 */
package com.kobakei.ratethisapp

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri

object RateThisApp {
    class Config(val installDays: Int, val launchTimes: Int)

    private const val INSTALL_DATE = "install_date"
    private const val LAUNCH_TIMES = "launch_times"
    private const val OPT_OUT = "opt_out"
    private const val DAY_MILLIS = 24L * 60 * 60 * 1000
    /**
     * Calling showRateDialogIfNeeded before init throws here, unlike the library, which starts
     * with a default Config.
     */
    private lateinit var config: Config

    fun init(config: Config) {
        this.config = config
    }

    private fun preferences(context: Context) = context.getSharedPreferences("RateThisApp", Context.MODE_PRIVATE)

    /** Keeps the first launch's time and counts this launch. */
    fun onStart(context: Context) {
        val prefs = preferences(context)
        prefs.edit()
                .putLong(INSTALL_DATE, prefs.getLong(INSTALL_DATE, System.currentTimeMillis()))
                .putInt(LAUNCH_TIMES, prefs.getInt(LAUNCH_TIMES, 0) + 1)
                .apply()
    }

    fun showRateDialogIfNeeded(activity: Activity) {
        val prefs = preferences(activity)
        val days = (System.currentTimeMillis() - prefs.getLong(INSTALL_DATE, System.currentTimeMillis())) / DAY_MILLIS
        if (prefs.getBoolean(OPT_OUT, false) || days < config.installDays
                || prefs.getInt(LAUNCH_TIMES, 0) < config.launchTimes) return
        AlertDialog.Builder(activity)
                .setTitle("Rate this app")
                .setMessage("If you enjoy this app, would you take a moment to rate it?")
                .setPositiveButton("Rate now") { _, _ ->
                    optOut(prefs)
                    activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.packageName)))
                }
                .setNeutralButton("Later") { _, _ -> startWaitAgain(prefs) }
                .setNegativeButton("No, thanks") { _, _ -> optOut(prefs) }
                .show()
    }

    private fun optOut(prefs: SharedPreferences) = prefs.edit().putBoolean(OPT_OUT, true).apply()

    private fun startWaitAgain(prefs: SharedPreferences) =
            prefs.edit().putLong(INSTALL_DATE, System.currentTimeMillis()).putInt(LAUNCH_TIMES, 0).apply()
}
