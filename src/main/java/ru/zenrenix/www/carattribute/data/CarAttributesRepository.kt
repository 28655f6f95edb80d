/*
 * Contract for reading the car attributes, changing one attribute's value by id, and sending the
 * attributes. Reading and sending are reactive.
 */
package ru.zenrenix.www.carattribute.data

import io.reactivex.Completable
import io.reactivex.Single

import ru.zenrenix.www.Storage.Attributes.Attributes

interface CarAttributesRepository {
    fun getCarAttributes(): Single<Attributes>
    fun saveAttributeValue(id: Int, attributeValue: String)
    fun sendAttributes(): Completable
}
