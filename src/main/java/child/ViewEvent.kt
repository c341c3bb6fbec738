/*
 * Every event is a singleton object except the selected count, which carries data, so receivers
 * can match events in a when expression. Events from the host to the child drive list selection
 * and reloads. Events from the child to the host toggle the host's selection and delete controls.
 */
package child

/** What a host and the child screen it shows tell each other. */
interface ViewEvent

// From the host to the child.

/** The user confirmed the deletion of the selected items. */
object ConfirmDelete : ViewEvent

object SelectAll : ViewEvent

object DeselectAll : ViewEvent

/** The list enters the mode where rows are selected for deletion. */
object EnterSelection : ViewEvent

object ExitSelection : ViewEvent

/** The list loads its items again. */
object Refresh : ViewEvent

// From the child to the host.

data class SelectedCountChanged(val count: Int) : ViewEvent

/** The list has items that can be selected for deletion. */
object ShowSelectForDeletion : ViewEvent

object HideSelectForDeletion : ViewEvent

/** At least one item is selected, so the delete button shows. */
object ShowDeleteSelected : ViewEvent

object HideDeleteSelected : ViewEvent

/** The child left the selection mode on its own (its selected items are gone). */
object ExitSelectionEvent : ViewEvent
