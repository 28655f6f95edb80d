/*
 * Buffers every NewsView call as a command so that views attaching later, or reattaching after
 * recreation, receive the screen's state. Each method wraps its arguments in a command and hands
 * it to the command queue before delivery. It then forwards the call to all attached views and
 * reports completion. With no view attached, it stops after queuing. Render and setState commands
 * use a strategy that keeps one command per name, while the detail command leaves the queue once
 * it has run.
 */
package ru.zenrenix.www.news.presentation

import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import moxy.viewstate.strategy.OneExecutionStateStrategy

import ru.zenrenix.www.news.domain.NewsState
import ru.zenrenix.www.news.presentation.adapter.NewsItem

class `NewsView$$State` : MvpViewState<NewsView>(), NewsView {

    override fun renderList(list: List<NewsItem>) {
        val command = RenderListCommand(list)
        // Queuing happens before the view check, so a call made while no view is attached is still
        // replayed when one attaches.
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.renderList(list) }

        viewCommands.afterApply(command)
    }

    /**
     * The view state applies this when replaying to a newly attached view; the "renderList" tag
     * lets a newer list replace the older queued one.
     */
    inner class RenderListCommand(val list: List<NewsItem>) : ViewCommand<NewsView>(
        "renderList",
        AddToEndSingleStrategy::class.java
    ) {

        override fun apply(view: NewsView) {
            view.renderList(list)
        }
    }

    override fun renderEmptyNewsVisibility(isVisible: Boolean) {
        val command = RenderEmptyNewsVisibilityCommand(isVisible)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.renderEmptyNewsVisibility(isVisible) }

        viewCommands.afterApply(command)
    }

    inner class RenderEmptyNewsVisibilityCommand(val isVisible: Boolean) : ViewCommand<NewsView>(
        "renderEmptyNewsVisibility",
        AddToEndSingleStrategy::class.java
    ) {

        override fun apply(view: NewsView) {
            view.renderEmptyNewsVisibility(isVisible)
        }
    }

    override fun renderProgressBarVisibility(isVisible: Boolean) {
        val command = RenderProgressBarVisibilityCommand(isVisible)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.renderProgressBarVisibility(isVisible) }

        viewCommands.afterApply(command)
    }

    inner class RenderProgressBarVisibilityCommand(val isVisible: Boolean) : ViewCommand<NewsView>(
        "renderProgressBarVisibility",
        AddToEndSingleStrategy::class.java
    ) {

        override fun apply(view: NewsView) {
            view.renderProgressBarVisibility(isVisible)
        }
    }

    override fun showNewsDetail(item: NewsItem) {
        val command = ShowNewsDetailCommand(item)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.showNewsDetail(item) }

        // afterApply is where the one-shot strategy removes the command, so a detail already shown
        // to an attached view is not replayed on the next attach.
        viewCommands.afterApply(command)
    }

    inner class ShowNewsDetailCommand(val item: NewsItem) : ViewCommand<NewsView>(
        "showNewsDetail",
        OneExecutionStateStrategy::class.java
    ) {

        override fun apply(view: NewsView) {
            view.showNewsDetail(item)
        }
    }

    /**
     * setState comes from BaseView and is buffered like the renders, so a returning view gets only
     * the last state.
     */
    override fun setState(state: NewsState) {
        val command = SetStateCommand(state)
        viewCommands.beforeApply(command)

        if (hasNotView()) return

        views.forEach { it.setState(state) }

        viewCommands.afterApply(command)
    }

    inner class SetStateCommand(val state: NewsState) : ViewCommand<NewsView>(
        "setState",
        AddToEndSingleStrategy::class.java
    ) {

        override fun apply(view: NewsView) {
            view.setState(state)
        }
    }
}
