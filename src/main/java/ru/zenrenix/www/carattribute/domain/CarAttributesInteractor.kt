/*
 * Defines the car-attribute feature with CarAttributesState as its state: load the attributes,
 * record one edited value by id, and send them.
 */
package ru.zenrenix.www.carattribute.domain

import io.reactivex.Completable
import io.reactivex.Single

import ru.zenrenix.www.Storage.Attributes.Attributes
import ru.zenrenix.www.core.domain.Interactor

interface CarAttributesInteractor:Interactor<CarAttributesState>{

    fun getCarAttributes():Single<Attributes>

    fun onEditAttribute(id:Int, value:String)

    fun sendAttributes(): Completable

}
