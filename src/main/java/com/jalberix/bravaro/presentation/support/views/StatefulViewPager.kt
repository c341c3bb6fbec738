/*
 * Wraps ViewPager so that restoring its saved page can be switched off.
 */
package com.jalberix.bravaro.presentation.support.views

import android.content.Context
import android.os.Parcelable
import android.util.AttributeSet
import androidx.customview.view.AbsSavedState
import androidx.viewpager.widget.ViewPager

/** A ViewPager that can be told not to restore its page when its view state comes back. */
class StatefulViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ViewPager(context, attrs) {

    /**
     * On by default, so the pager restores its page like any ViewPager.
     */
    private var restoreState = true

    fun setEnableRestoreState(enable: Boolean) {
        restoreState = enable
    }

    override fun onRestoreInstanceState(state: Parcelable?) {
        // With restoring off, only the parent View's state inside the saved state is passed on, so
        // the page index is dropped. A state that is not an AbsSavedState is passed on unchanged.
        super.onRestoreInstanceState(if (restoreState) state else (state as? AbsSavedState)?.superState ?: state)
    }
}
