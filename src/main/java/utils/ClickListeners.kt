package utils

import android.view.View

/** Runs [onClick] on each click of this view. */
fun View.setClickListener(onClick: () -> Unit) = setOnClickListener { onClick() }
