/*
 * Three callbacks that the card's buttons forward clicks to.
 */
package promo

/** The actions of a promo card: its main button, its second button and closing it. */
interface PromoUnitCardListener {
    fun onPrimaryAction()

    fun onSecondaryAction()

    fun onDismiss()
}
