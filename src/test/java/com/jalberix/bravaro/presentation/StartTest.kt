package com.jalberix.bravaro.presentation

import android.view.ViewGroup
import com.fleetlogix.quantum.R
import network.StandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import root.NavigationViews

@RunWith(RobolectricTestRunner::class)
class StartTest {
    private val standIn = StandIn()

    @After
    fun stop() = standIn.stop()

    /** J1: the app builds its graph, shows RootController with the nine tabs, and a tab opens its screen. */
    @Test
    fun theShellShowsItsTabsAndOpensOne() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        ShadowLooper.idleMainLooper()

        val navigation = activity.findViewById<NavigationViews>(R.id.content_root)!!
        assertEquals(9, activity.findViewById<ViewGroup>(R.id.navigationItems)!!.childCount)
        navigation.selectItem(7)
        ShadowLooper.idleMainLooper()
        assertEquals(7, navigation.selectedId)
        assertTrue(activity.findViewById<ViewGroup>(R.id.contentView)!!.childCount > 0)
    }
}
