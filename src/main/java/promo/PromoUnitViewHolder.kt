/*
 * Wires each of the three buttons to one listener call once, when the holder is created. Binding
 * the row to other data later leaves the clicks going to the same listener.
 */
package promo

import androidx.recyclerview.widget.RecyclerView
import databinding.PromoUnitBinding

/** A promo card in a list: its buttons go to [listener]. */
class PromoUnitViewHolder(binding: PromoUnitBinding, listener: PromoUnitCardListener) :
    RecyclerView.ViewHolder(binding.root) {
    init {
        binding.primaryButton.setOnClickListener { listener.onPrimaryAction() }
        binding.secondaryButton.setOnClickListener { listener.onSecondaryAction() }
        binding.closeButton.setOnClickListener { listener.onDismiss() }
    }
}
