/*
 * Builds the message-category list for the current user and fills it in as repository streams
 * deliver data. The init block reads the authorization and driver-permission checks once. It then
 * seeds the list with three or four placeholder entries and sets the progress flag.
 * getCategoryMessages merges the per-category streams. Each stream writes its item into a fixed
 * slot of a copied list and publishes a new state, so later updates build on earlier ones. Driver
 * categories go after the fixed slots.
 */
package ru.zenrenix.www.categorymessages.domain

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import javax.inject.Inject
import ru.zenrenix.www.categorymessages.data.CategoryMessagesRepository
import ru.zenrenix.www.core.domain.BaseModel
import ru.zenrenix.www.core.domain.extensions.ioToMain

/**
 * Slot positions in categoryMessages, matching the order init builds. The update methods call
 * set() at these indices, so index 3 exists only when drivers are enabled.
 */
private const val CATEGORY_NEWS_INDEX = 0
private const val CATEGORY_SYSTEM_INDEX = 1
private const val CATEGORY_OPERATORS_INDEX = 2
private const val CATEGORY_DRIVERS_INDEX = 3

class CategoryMessagesModel @Inject constructor(
    private val repository: CategoryMessagesRepository
) : BaseModel<CategoryMessagesState>(CategoryMessagesState()), CategoryMessagesInteractor {

    init {
        val isCategoryDriversEnabled = repository.isCanSendMessageToDrivers()

        val isAuthorized = repository.isAuthorized()
        val categoryMessages = if (isAuthorized) {
            // With drivers enabled the size is 4 (indices 0..3), otherwise 3 (0..2), so the else
            // branch below is never reached.
            MutableList(3 + if (isCategoryDriversEnabled) 1 else 0) { index ->
                when (index) {
                    CATEGORY_NEWS_INDEX -> CategoryMessage.CategoryNews()
                    CATEGORY_SYSTEM_INDEX -> CategoryMessage.CategorySystem()
                    CATEGORY_OPERATORS_INDEX -> CategoryMessage.CategoryOperators()
                    CATEGORY_DRIVERS_INDEX -> CategoryMessage.CategoryDrivers()
                    else -> throw IllegalArgumentException("Unknown position.")
                }
            }
        } else {
            // When not authorized, getCategoryMessages returns an empty stream, so no set() is
            // ever attempted on this empty list.
            emptyList()
        }
        updateState(state.copy(
            isCategoryDriversEnabled = isCategoryDriversEnabled,
            categoryMessages = categoryMessages,
            isAuthorized = isAuthorized,
            isAddCategoryEnabled = isAuthorized && repository.isCanSendMessageToDriver(),
            isInProgress = isAuthorized
        ))
    }

    /**
     * The result type is Any because the merged streams emit different types: category items, a
     * Unit and lists of driver categories.
     */
    override fun getCategoryMessages(): Observable<Any> =
        if (state.isAuthorized) {
            Observable.merge(
                Observable.merge(
                    getCategoryNews(),
                    getCategorySystem(),
                    getCategoryOperators(),
                    getCategoryDrivers()
                ),
                getDriverCategories()
            )
                // progress stays on until the first four emissions have passed
                .skip(4)
                .ioToMain()
                .doOnNext {
                    // The state is read again here, so the per-category slot updates already
                    // published are kept.
                    updateState(state.copy(isInProgress = false))
                }
        } else {
            Observable.empty()
        }

    /**
     * The list is copied before set() so the previously published state's list is never changed in
     * place. set() requires the slot created in init.
     */
    private fun getCategoryNews(): Observable<CategoryMessage.CategoryNews> =
        repository.getCategoryNews()
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { categoryNews ->
                updateState(state.copy(
                    categoryMessages = state.categoryMessages
                        .toMutableList()
                        .apply {
                            set(CATEGORY_NEWS_INDEX, categoryNews)
                        }
                ))
            }

    private fun getCategorySystem(): Observable<CategoryMessage.CategorySystem> =
        repository.getCategorySystem()
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { categorySystem ->
                updateState(state.copy(
                    categoryMessages = state.categoryMessages
                        .toMutableList()
                        .apply {
                            set(CATEGORY_SYSTEM_INDEX, categorySystem)
                        }
                ))
            }

    private fun getCategoryOperators(): Observable<CategoryMessage.CategoryOperators> =
        repository.getCategoryOperators()
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { categoryOperators ->
                updateState(state.copy(
                    categoryMessages = state.categoryMessages
                        .toMutableList()
                        .apply {
                            set(CATEGORY_OPERATORS_INDEX, categoryOperators)
                        }
                ))
            }

    /**
     * The return type is inferred because the two branches emit different element types.
     */
    private fun getCategoryDrivers() =
        if (state.isCategoryDriversEnabled) {
            repository.getCategoryDrivers()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext { categoryDrivers ->
                    updateState(state.copy(
                        categoryMessages = state.categoryMessages
                            .toMutableList()
                            .apply {
                                set(CATEGORY_DRIVERS_INDEX, categoryDrivers)
                            }
                    ))
                }
        } else {
            // This single Unit stands in for the disabled drivers category, so it still counts
            // among the four skipped emissions.
            Observable.just(Unit)
        }

    /**
     * Driver entries always sit after the fixed slots, so indices 0..3 stay valid for the set()
     * calls above.
     */
    private fun getDriverCategories(): Observable<List<CategoryMessage.CategoryDriver>> =
        repository.getDriverCategories()
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext { driverCategories ->
                updateState(state.copy(
                    categoryMessages = state.categoryMessages
                        .filterNot { it is CategoryMessage.CategoryDriver }
                        .toMutableList()
                        .apply {
                            // Earlier driver entries are removed first, so each emission replaces
                            // them rather than adding duplicates. For example, [News, System,
                            // Operators, D1, D2] plus a new emission [D3] becomes [News, System,
                            // Operators, D3].
                            addAll(driverCategories)
                        }
                ))
            }

}
