/*
 * Fixes BaseFragment's type parameters for the category messages screen: its state, its parcelable
 * state and its presenter.
 */
package ru.zenrenix.www.categorymessages.presentation

import ru.zenrenix.www.categorymessages.domain.CategoryMessagesState
import ru.zenrenix.www.core.presentation.BaseFragment

object CategoryMessagesFragmentMVP {

    abstract class CategoryMessagesFragment :
        BaseFragment<CategoryMessagesState, CategoryMessagesParcelableState, CategoryMessagesPresenter>()
}
