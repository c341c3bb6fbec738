package com.jalberix.bravaro.di.component

import androidx.compose.runtime.Composable
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel

/**
 * The view model of type [VM] of the current view model store (a screen's, or the activity's),
 * made by [factory] (a component's provision method) the first time it is asked for.
 */
@Composable
inline fun <reified VM : ViewModel> daggerViewModel(crossinline factory: () -> VM): VM =
    viewModel(
        factory = object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = factory() as T
        }
    )
