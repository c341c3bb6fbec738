/*
 * Holds at most one view between attachView and detachView, and every answer goes through view?.,
 * so one arriving after detach is dropped. sessionId is read at each call, so each request uses
 * the session current at that moment.
 */
package commands

import app.password.PasswordChangeResult
import com.google.gson.JsonObject
import com.jalberix.bravaro.data.repository.command.CommandTemplateData
import contracts.CommandRepositoryContract
import id.call
import mvp.Presenter

/** The command screen as its presenter sees it. */
interface SendCommandView {
    fun showCommands(commands: List<CommandTemplateData>)

    fun showNoCommands()

    fun showSent()

    fun showError(message: String)
}

/**
 * Lists the command templates of the first of the units (with their fields) and sends a command
 * to all of them in the session [sessionId] gives.
 */
class SendCommandPresenter(
    private val commandRepository: CommandRepositoryContract,
    private val sessionId: () -> String
) : Presenter<SendCommandView> {
    private var view: SendCommandView? = null

    override fun attachView(view: SendCommandView) {
        this.view = view
    }

    override fun detachView() {
        view = null
    }

    fun loadCommands(unitIds: LongArray) {
        // With no units it shows no commands at once and never asks the repository; the elvis
        // chain yields Unit when no view is attached.
        val unitId = unitIds.firstOrNull() ?: return view?.showNoCommands() ?: Unit
        call { commandRepository.getCommandTemplates(unitId, sessionId()) }.subscribe { result ->
            result.fold(
                ifLeft = { view?.showNoCommands() },
                ifRight = { if (it.isEmpty()) view?.showNoCommands() else view?.showCommands(it) }
            )
        }
    }

    /** Sends [command] with the field values by field id ("" when it has none) to the units. */
    fun send(unitIds: LongArray, command: CommandTemplateData, values: Map<String, String>) {
        // The values become one JSON object of strings, for example key a with value 1 becomes
        // {"a":"1"}; with no values, params is the empty string rather than an empty object.
        val params = if (values.isEmpty()) "" else JsonObject().apply { values.forEach(::addProperty) }.toString()
        call { commandRepository.executeCommandForItems(unitIds, command.type, params, sessionId()) }.subscribe { result ->
            result.fold(
                ifLeft = { view?.showError((it as? PasswordChangeResult.CouldNotChangePassword)?.reason ?: it.toString()) },
                ifRight = { view?.showSent() }
            )
        }
    }
}
