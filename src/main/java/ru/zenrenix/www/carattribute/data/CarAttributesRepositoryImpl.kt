/*
 * Backs CarAttributesRepository with the shared AttributesStorage instance. Reads return its car
 * attribute list. A save edits one attribute in place and writes it back through
 * setDriverAttribute. A send maps every stored car attribute to a GlobalAttribute and passes the
 * batch to the network source, so save before sending to include a new value.
 */
package ru.zenrenix.www.carattribute.data

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers

import javax.inject.Inject

import ru.zenrenix.www.Storage.Attributes.Attributes
import ru.zenrenix.www.Storage.Attributes.AttributesStorage
import ru.zenrenix.www.Storage.Attributes.GlobalAttributes
import ru.zenrenix.www.carattribute.data.networksource.CarAttributesNetworkSource
import ru.zenrenix.www.carattribute.presentation.toGlobalAttribute

class CarAttributesRepositoryImpl @Inject constructor(
    private val networkSourceCar: CarAttributesNetworkSource
) : CarAttributesRepository {

    private val attributesStorage = AttributesStorage.getInstance()

    /**
     * Runs at subscription, not at call time. Empty storage yields an empty batch.
     */
    private fun getChangedAttributes(): Single<GlobalAttributes> = Single.fromCallable {
        val attributes = GlobalAttributes()

        attributesStorage
            .carAttributes
            .map { it.toGlobalAttribute() }
            .let { attributes.addAll(it) }

        attributes
    }

    override fun saveAttributeValue(id: Int, attributeValue: String) {
        attributesStorage.getAttributeById(id).run {
            curValue = attributeValue
            attributesStorage.setDriverAttribute(this)
        }
    }

    /**
     * The network call runs on the main thread after mapping. An exception from either step fails
     * the Completable, and the mapped value is discarded.
     */
    override fun sendAttributes(): Completable = Completable.fromSingle(
        getChangedAttributes()
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess { attributes -> networkSourceCar.sendCarAttributes(attributes) }
    )

    override fun getCarAttributes(): Single<Attributes> = Single.fromCallable {
        attributesStorage.carAttributes
    }
}
