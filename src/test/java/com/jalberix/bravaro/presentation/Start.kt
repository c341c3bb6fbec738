/*
 * Launches the app against a StandIn and waits for the units list to fill. It then draws the whole
 * window into a bitmap and writes that bitmap out as a PNG.
 */
package com.jalberix.bravaro.presentation

import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.recyclerview.widget.RecyclerView
import app.settings.awaitUntil
import com.fleetlogix.quantum.R
import network.StandIn
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command (README): the stand-in server on this machine, MainActivity under Robolectric
 * signed in with the data file's account, and a screenshot of the first screen once the units have
 * loaded, written to target/start.png. Not one of the tests: run it by name.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class Start {
    @Test
    fun start() {
        val standIn = StandIn()
        try {
            val activity = standIn.launchApp()
            // Waits until the units list's adapter holds at least one item; a missing view or
            // adapter counts as zero.
            awaitUntil { (activity.findViewById<RecyclerView>(R.id.units_recycler_view)?.adapter?.itemCount ?: 0) > 0 }
            val screen = activity.window.decorView
            val shot = Bitmap.createBitmap(screen.width, screen.height, Bitmap.Config.ARGB_8888)
            // Native graphics mode is what lets draw() put real pixels into the bitmap.
            screen.draw(Canvas(shot))
            // PNG is lossless, so the quality of 100 has no effect.
            File("target/start.png").outputStream().use { shot.compress(Bitmap.CompressFormat.PNG, 100, it) }
            println("Signed in; first screen in target/start.png")
        } finally {
            // Stopping in finally frees the server even when launching or waiting throws.
            standIn.stop()
        }
    }
}
