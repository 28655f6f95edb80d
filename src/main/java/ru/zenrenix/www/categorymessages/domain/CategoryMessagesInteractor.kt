package ru.zenrenix.www.categorymessages.domain

import io.reactivex.Observable
import ru.zenrenix.www.core.domain.Interactor

interface CategoryMessagesInteractor: Interactor<CategoryMessagesState> {
  fun getCategoryMessages(): Observable<Any>
}
