package ru.zenrenix.www.newsdetail.presentation

import java.time.LocalDateTime
import moxy.viewstate.MvpViewState
import moxy.viewstate.ViewCommand
import moxy.viewstate.strategy.AddToEndSingleStrategy
import ru.zenrenix.www.newsdetail.domain.NewsDetailState

/**
 * Контейнер состояния [NewsDetailView].
 *
 * @constructor Создаёт экземпляр контейнера состояния [NewsDetailView].
 */
class `NewsDetailView$$State` : MvpViewState<NewsDetailView>(), NewsDetailView {
    /**
     * Every method follows the same order: the command is queued first, so it is kept even when no
     * view is attached and is replayed on attach.
     */
    override fun renderNewsTitle(title: String) {
        val command = RenderNewsTitleCommand(title)
        viewCommands.beforeApply(command)

        // Without a view the command stays queued and is applied when one attaches.
        if (hasNotView()) {
            return
        }

        views.forEach { it.renderNewsTitle(title) }

        // Runs only after all attached views got the call; the early return above skips it.
        viewCommands.afterApply(command)
    }

    override fun renderNewsText(text: String) {
        val command = RenderNewsTextCommand(text)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach { it.renderNewsText(text) }

        viewCommands.afterApply(command)
    }

    /**
     * Under AddToEndSingle each new command replaces a queued one of the same type, so only the
     * latest date is replayed.
     */
    override fun renderNewsDate(date: LocalDateTime) {
        val command = RenderNewsDateCommand(date)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach { it.renderNewsDate(date) }

        viewCommands.afterApply(command)
    }

    /**
     * Only the latest visibility is kept, so a view attaching mid-load sees the current progress
     * state.
     */
    override fun renderProgressBarVisibility(isVisible: Boolean) {
        val command = RenderProgressBarVisibilityCommand(isVisible)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach { it.renderProgressBarVisibility(isVisible) }

        viewCommands.afterApply(command)
    }

    /**
     * The state goes through the same queue, so a reattached view also gets the last state.
     */
    override fun setState(state: NewsDetailState) {
        val command = SetStateCommand(state)
        viewCommands.beforeApply(command)

        if (hasNotView()) {
            return
        }

        views.forEach { it.setState(state) }

        viewCommands.afterApply(command)
    }

    /**
     * Команда для отображения заголовка новости.
     *
     * @property title Заголовок новости.
     * @constructor Создаёт экземпляр команды для отображения заголовка новости.
     */
    inner class RenderNewsTitleCommand(val title: String)
        : ViewCommand<NewsDetailView>("renderNewsTitle", AddToEndSingleStrategy::class.java) {

        /**
         * Used when replaying a queued command to a view that attaches later.
         */
        override fun apply(view: NewsDetailView) {
            view.renderNewsTitle(title)
        }
    }

    /**
     * Команда для отображения текста новости.
     *
     * @property text Текст новости.
     * @constructor Создаёт экземпляр команды для отображения текста новости.
     */
    inner class RenderNewsTextCommand(val text: String)
        : ViewCommand<NewsDetailView>("renderNewsText", AddToEndSingleStrategy::class.java) {

        override fun apply(view: NewsDetailView) {
            view.renderNewsText(text)
        }
    }

    /**
     * Команда для отображения даты новости.
     *
     * @property date Дата новости.
     * @constructor Создаёт экземпляр команды для отображения даты новости.
     */
    inner class RenderNewsDateCommand(val date: LocalDateTime)
        : ViewCommand<NewsDetailView>("renderNewsDate", AddToEndSingleStrategy::class.java) {

        override fun apply(view: NewsDetailView) {
            view.renderNewsDate(date)
        }
    }

    /**
     * Команда для показа/скрытия прогресс бара.
     *
     * @property isVisible Состояние видимости.
     * @constructor Создаёт экземпляр команды для показа/скрытия прогресс бара.
     */
    inner class RenderProgressBarVisibilityCommand(
            val isVisible: Boolean
    ) : ViewCommand<NewsDetailView>(
            "renderProgressBarVisibility",
            AddToEndSingleStrategy::class.java
    ) {

        override fun apply(view: NewsDetailView) {
            view.renderProgressBarVisibility(isVisible)
        }
    }

    /**
     * Команда для установки общего состояния.
     *
     * @property state Состояние.
     * @constructor Создаёт экземпляр команды для установки общего состояния.
     */
    inner class SetStateCommand(val state: NewsDetailState)
        : ViewCommand<NewsDetailView>("setState", AddToEndSingleStrategy::class.java) {

        override fun apply(view: NewsDetailView) {
            view.setState(state)
        }
    }
}
