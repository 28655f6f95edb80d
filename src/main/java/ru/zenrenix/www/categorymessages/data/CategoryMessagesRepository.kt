/*
 * Declares the data-layer contract for message categories: synchronous Boolean permission and
 * authorization checks, and RxJava Observable streams that each emit one category type.
 */
package ru.zenrenix.www.categorymessages.data

import io.reactivex.Observable
import ru.zenrenix.www.categorymessages.domain.CategoryMessage

interface CategoryMessagesRepository {

    fun isCanSendMessageToDrivers(): Boolean

    fun isCanSendMessageToDriver(): Boolean

    fun isAuthorized(): Boolean

    fun getCategorySystem(): Observable<CategoryMessage.CategorySystem>

    fun getCategoryNews(): Observable<CategoryMessage.CategoryNews>

    fun getCategoryDrivers(): Observable<CategoryMessage.CategoryDrivers>

    fun getCategoryOperators(): Observable<CategoryMessage.CategoryOperators>

    /**
     * Each emission carries a whole list of driver categories, unlike the other getters, which
     * emit single category values.
     */
    fun getDriverCategories(): Observable<List<CategoryMessage.CategoryDriver>>
}
