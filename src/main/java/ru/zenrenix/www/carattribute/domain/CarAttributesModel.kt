/*
 * Keeps a CarAttributesState in step with the repository. A load fills the state, an edit is saved
 * and then copied into the state, and sending goes straight to the repository.
 */
package ru.zenrenix.www.carattribute.domain

import io.reactivex.Completable
import io.reactivex.Single

import javax.inject.Inject

import ru.zenrenix.www.Storage.Attributes.Attributes
import ru.zenrenix.www.carattribute.data.CarAttributesRepository
import ru.zenrenix.www.carattribute.presentation.toSimpleAttribute
import ru.zenrenix.www.core.domain.BaseModel
import ru.zenrenix.www.core.domain.extensions.ioToMain

class CarAttributesModel @Inject constructor(
    private val repository: CarAttributesRepository
) : BaseModel<CarAttributesState>(CarAttributesState()),CarAttributesInteractor{

    override fun getCarAttributes(): Single<Attributes> {
        // The state changes only when the Single succeeds. Callers still receive the raw
        // Attributes, not the mapped list.
        return repository.getCarAttributes().ioToMain().doOnSuccess {
            updateState(state.copy(
                attributes = it.map { attribute -> attribute.toSimpleAttribute() }
            ))
        }
    }

    override fun onEditAttribute(id: Int, value: String) {
        // An unknown id returns here without saving. Before the first load, every id is unknown.
        val oldAttribute = state.attributes.firstOrNull { it.id == id } ?: return
        val oldAttributeIndex = state.attributes.indexOf(oldAttribute)
        // The value is saved before the state is updated.
        repository.saveAttributeValue(id, value)

        // This builds a new list instead of changing the old one. For example, with ids [3, 7],
        // onEditAttribute(7, "12") puts a copy with currentValue "12" at index 1.
        updateState(state.copy(attributes = state.attributes.toMutableList().apply {
            this[oldAttributeIndex] = oldAttribute.copy(currentValue = value)
        }))
    }

    override fun sendAttributes(): Completable {
        return repository.sendAttributes()
    }



}
