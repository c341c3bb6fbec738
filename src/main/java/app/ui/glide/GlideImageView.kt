/*
 * Loads a remote icon through Glide as a bitmap and shows it in Compose, optionally on a round
 * bordered background. The url is split into address and session token, which are wrapped with the
 * screen density in an AuthorizedIconUrl model for Glide to load. A CustomTarget writes the
 * decoded bitmap into remembered state, and that state change recomposes the view to draw it.
 * While the state is null, before a result or after the request is cleared, nothing is drawn.
 */
package app.ui.glide

import android.graphics.Bitmap
import android.graphics.drawable.Drawable

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp

import app.ui.image.AuthorizedIconUrl
import utils.dpToPx
import theme.AppTheme as UbqIndiTheme

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.fleetlogix.quantum.R

@Composable
fun GlideImageView(
    iconUrl: String,
    size: Int = 30,
    enabled: Boolean = true,
    modifier: Modifier = Modifier,
    withBorder: Boolean = false
) {
    val bitmapState = remember { mutableStateOf<Bitmap?>(null) }

    // The session id is handed to the loader separately from the icon url
    val parts = iconUrl.split("?sid=")
    val imageUrl = parts[0]
    // For "icon.png?sid=abc" the split gives imageUrl "icon.png" and token "abc". Without "?sid=",
    // or with it more than once, the token is empty.
    val authToken = if (parts.size == 2) parts[1] else ""
    val context = LocalContext.current

    // Size is given in dp and converted to pixels for the decode override. The request starts
    // when the icon changes, not on every recomposition, and is cleared when it changes again or
    // the icon leaves the composition.
    DisposableEffect(iconUrl, size) {
        AuthorizedIconUrl.register(context)
        val target = Glide.with(context)
            .asBitmap()
            .placeholder(R.drawable.ic_car_default)
            .load(
                AuthorizedIconUrl(
                    imageUrl,
                    authToken,
                    context.resources.displayMetrics.density
                )
            )
            .override(dpToPx(size.toFloat()))
            .dontAnimate()
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    // Writing the state schedules a recomposition that draws the new bitmap.
                    bitmapState.value = resource
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                    // Glide may reuse a cleared bitmap, so the state is emptied and the old bitmap
                    // is no longer drawn.
                    bitmapState.value = null
                }
            })
        // Clearing the target cancels a pending load and calls onLoadCleared for a finished one.
        onDispose { Glide.with(context.applicationContext).clear(target) }
    }

    bitmapState.value?.let { bitmap ->
        Box(
            modifier = if (withBorder) {
                // The bordered frame is fixed at 36dp whatever the icon size, so only icons up to
                // about that size fit inside it.
                val borderWidth = 0.5.dp
                val borderColor = UbqIndiTheme.colors.border
                val backGroundColor = UbqIndiTheme.colors.background
                Modifier
                    .border(
                        width = borderWidth,
                        color = borderColor,
                        shape = CircleShape
                    )
                    .size(36.dp)
                    .background(
                        color = backGroundColor,
                        shape = RoundedCornerShape(50.dp)
                    )
            } else {
                // Without a border the Box adds no styling. The caller's modifier always goes to
                // the Image, never the Box.
                Modifier
            },
            contentAlignment = Alignment.Center
        ) {
            // The image is cropped to a square of size dp and drawn at half opacity when disabled.
            Image(
                bitmap = bitmap.asImageBitmap(),
                contentDescription = "",
                modifier = modifier.size(size.dp),
                contentScale = ContentScale.Crop,
                alpha = if (enabled) 1f else 0.5f
            )
        }
    }
}
