/*
 * Lets Compose code get a view model built by a lambda instead of by reflection.
 */
package com.jalberix.bravaro.di.component

import androidx.compose.runtime.Composable
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel

/**
 * The view model of type [T] kept by the current owner, made by [create] (a getter of the app's
 * component) the first time it is asked for.
 */
@Composable
inline fun <reified T : ViewModel> daggerViewModel(crossinline create: () -> T): T =
    viewModel(factory = object : ViewModelProvider.Factory {
        // Whatever class is asked for, the factory returns create(). The cast is unchecked, so it
        // holds only because viewModel asks for the reified T.
        @Suppress("UNCHECKED_CAST")
        override fun <VM : ViewModel> create(modelClass: Class<VM>): VM = create() as VM
    })
