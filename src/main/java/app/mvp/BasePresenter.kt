package app.mvp

import mvp.Presenter
import java.util.concurrent.Executor

/**
 * A presenter that keeps its view while it is attached and hands results to it on the thread of
 * [postExecutionThread] (the main thread); a result that arrives with no view attached is dropped.
 */
abstract class BasePresenter<V>(private val postExecutionThread: Executor) : Presenter<V> {

    /** Something to do with the view once it is there. */
    fun interface ViewAction<V> {
        fun run(view: V)
    }

    protected var view: V? = null
        private set

    override fun attachView(view: V) {
        this.view = view
    }

    override fun detachView() {
        view = null
    }

    fun runOnView(action: ViewAction<V>) = postExecutionThread.execute { view?.let(action::run) }

    fun dispatchView(action: (V) -> Unit) = runOnView(ViewAction(action))
}
