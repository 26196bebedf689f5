/*
 * The settings screen, whose only wired action is its toolbar back button.
 */
package com.solvezo.videodowloader.view.setting

import android.widget.ImageView
import com.solvezo.videodowloader.R
import com.solvezo.videodowloader.base.BaseFragment
import com.solvezo.videodowloader.util.setOnClickScaleView

class SettingFrag : BaseFragment(R.layout.fragment_setting) {
    override fun onCreatedView() {
        // Back goes through BaseFragment.backPress, so it pops only when no download is running.
        requireView().findViewById<ImageView>(R.id.tbSettingBack).setOnClickScaleView {
            backPress()
        }
    }
}
