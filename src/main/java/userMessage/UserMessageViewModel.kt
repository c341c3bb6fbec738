/*
 * Keeps one state flow for the message screens. Load fetches the list through call. Open stores a
 * read copy as selected, swaps it into the list, and calls markRead only when the message was
 * unread and has an id.
 */
package userMessage

import androidx.lifecycle.ViewModel
import app.usecase.message.NoticeViewEvent
import app.usecase.message.UserMessageService
import com.jalberix.bravaro.domain.entities.UserMessage
import id.call
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/** The user's messages and the one opened. */
data class UserMessageUiState(
    val messages: List<UserMessage> = emptyList(),
    val selected: UserMessage? = null,
    val isLoading: Boolean = false
)

sealed class UserMessageUiEvent {
    object Load : UserMessageUiEvent()
    data class Open(val message: UserMessage) : UserMessageUiEvent()
}

/** The messages list and a message's details: opening a message marks it read. */
class UserMessageViewModel(
    private val userMessageService: UserMessageService,
    private val noticeViewEvent: NoticeViewEvent
) : ViewModel() {

    private val _uiState = MutableStateFlow(UserMessageUiState())
    val uiState: StateFlow<UserMessageUiState> = _uiState.asStateFlow()

    fun handleUiEvent(event: UserMessageUiEvent) {
        when (event) {
            UserMessageUiEvent.Load -> {
                // isLoading stays set until the result arrives; a failed fetch clears it and keeps
                // the previous messages.
                _uiState.update { it.copy(isLoading = true) }
                call { userMessageService.messages() }.subscribe { result ->
                    result.fold({ _uiState.update { it.copy(isLoading = false) } }) { messages ->
                        _uiState.update { it.copy(messages = messages, isLoading = false) }
                    }
                }
            }
            is UserMessageUiEvent.Open -> {
                val read = event.message.copy(isRead = true)
                // Rows are matched by data-class equality with the tapped message, so every equal
                // entry is replaced with the read copy.
                _uiState.update { state ->
                    state.copy(selected = read, messages = state.messages.map { if (it == event.message) read else it })
                }
                val id = event.message.messageId
                // An already-read message sends nothing; execute() starts the request, and the
                // local read mark does not depend on its result.
                if (!event.message.isRead && id != null) {
                    call { noticeViewEvent.markRead(id) }.execute()
                }
            }
        }
    }
}
