package com.solvezo.videodowloader.base

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import com.solvezo.videodowloader.util.AppUtil

/**
 * Base for the app's screens: subclasses set up their views in onCreatedView and move between
 * screens through gotoFrag and backPress.
 */
abstract class BaseFragment(layoutId: Int) : Fragment(layoutId) {

    abstract fun onCreatedView()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after super, once the view exists, so subclasses can call requireView() here.
        onCreatedView()
    }

    /**
     * Navigates only while the graph is still on currentId, so a second quick tap does not fire
     * the action from the next screen.
     */
    fun gotoFrag(currentId: Int, actionId: Int, bundle: Bundle? = null) {
        val navController = findNavController()
        if (navController.currentDestination?.id == currentId) {
            navController.navigate(actionId, bundle)
        }
    }

    /**
     * Pops the back stack, except while a download runs (AppUtil.isDownload), when back does
     * nothing. It never calls the activity's back, which would come back here through the
     * download screen's back callback.
     */
    fun backPress() {
        if (!AppUtil.isDownload) {
            findNavController().popBackStack()
        }
    }
}
