/*
 * Plays a scale animation on the launcher image, then opens MainActivity when the animation ends.
 * finish() then removes the splash from the back stack, so pressing back from the main screen does
 * not return here.
 */
package com.lornetor.smoothies.activites

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView

import com.lornetor.detoxsmoothies.R

class SplashScreen : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.splash_screen_activity_layout)
        val launcherImage = findViewById(R.id.ice_cream_launcher_image) as ImageView
        val animation = AnimationUtils.loadAnimation(this, R.anim.scal)
        launcherImage.animation = animation
        // The listener is set after the animation is attached to the view; only its end callback
        // has work to do.
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationEnd(animation: Animation) {
                startActivity(Intent(this@SplashScreen, MainActivity::class.java))
                finish()
            }

            override fun onAnimationRepeat(animation: Animation) {}
            override fun onAnimationStart(animation: Animation) {}
        })
    }
}
