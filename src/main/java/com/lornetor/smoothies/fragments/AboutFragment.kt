/*
 * Shows the about text as the fragment's whole view: a padded TextView made in code, with no
 * layout file.
 */
package com.lornetor.smoothies.fragments

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.lornetor.detoxsmoothies.R

class AboutFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val text = TextView(inflater.context)
        // These paddings are raw pixels, not dp.
        text.setPadding(48, 48, 48, 48)
        text.setText(R.string.about_text)
        return text
    }
}
