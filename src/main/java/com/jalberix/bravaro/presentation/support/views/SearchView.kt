/*
 * Turns an edit text into a one-line search box that passes each text change to one optional
 * listener, and can be emptied and unfocused in one call.
 */
package com.jalberix.bravaro.presentation.support.views

import android.content.Context
import android.text.Editable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.widget.doAfterTextChanged

/**
 * A one-line search box: each change of its text goes to the listener as the query.
 */
class SearchView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatEditText(context, attrs) {

    fun interface OnSearchQueryListener {
        fun onSearchQuery(query: String)
    }

    /**
     * Only one listener is kept; setting null stops the callbacks.
     */
    private var listener: OnSearchQueryListener? = null

    init {
        isSingleLine = true
        // Fires after every change, including changes made in code such as collapse. With no
        // listener set, a change is simply dropped. A null text is sent as an empty query.
        doAfterTextChanged { listener?.onSearchQuery(it?.toString().orEmpty()) }
    }

    fun setOnSearchQueryListener(listener: OnSearchQueryListener?) {
        this.listener = listener
    }

    /** Drops the query (the listener hears the empty one) and the focus. */
    fun collapse() {
        // Clearing the text fires the change callback, so the listener hears the empty query
        // before the focus goes.
        text?.clear()
        clearFocus()
    }

    /**
     * Same as collapse: it clears the focus as well as the text.
     */
    fun clearQuery() = collapse()

    /** An edit text always holds an editable text, empty at first. */
    override fun getText(): Editable = super.getText()!!
}
