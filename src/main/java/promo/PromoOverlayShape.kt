package promo

import com.skydoves.balloon.overlay.BalloonOverlayRoundRect
import com.skydoves.balloon.overlay.BalloonOverlayShape

/** The hole a promo balloon's overlay leaves around its anchor: a rectangle with round corners. */
val PromoOverlayShape: BalloonOverlayShape = BalloonOverlayRoundRect(12f, 12f)
