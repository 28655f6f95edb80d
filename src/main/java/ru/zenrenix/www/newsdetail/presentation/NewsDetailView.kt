package ru.zenrenix.www.newsdetail.presentation

import java.time.LocalDateTime
import moxy.viewstate.strategy.alias.AddToEndSingle
import ru.zenrenix.www.core.presentation.BaseView
import ru.zenrenix.www.newsdetail.domain.NewsDetailState

/**
 * Отображение деталей новости.
 */
interface NewsDetailView : BaseView<NewsDetailState> {
    /**
     * Показать заголовок новости.
     *
     * @param title Заголовок новости.
     */
    @AddToEndSingle
    fun renderNewsTitle(title: String)

    /**
     * Показать текст новости.
     *
     * @param text Текст новости.
     */
    @AddToEndSingle
    fun renderNewsText(text: String)

    /**
     * Показать дату новости.
     *
     * @param date Дата создания новости.
     */
    @AddToEndSingle
    fun renderNewsDate(date: LocalDateTime)

    /**
     * Отобразить видимость прогресс бара.
     *
     * @param isVisible Состояние видимости.
     */
    @AddToEndSingle
    fun renderProgressBarVisibility(isVisible: Boolean)
}
