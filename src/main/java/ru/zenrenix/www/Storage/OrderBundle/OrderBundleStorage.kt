/*
 * Caches bundle types in memory and in a serialized file. It fetches fresh types from Network
 * whenever the server's version differs from the cached one. Both Rx subscriptions start when the
 * object is first accessed, and their results are handled on the main thread.
 */
package ru.zenrenix.www.Storage.OrderBundle

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import ru.zenrenix.www.Network.Network
import ru.zenrenix.www.utils.Utils

object OrderBundleStorage {
    private const val FILE_NAME = "OrderBundleTypes.dat"

    /**
     * This is null when nothing is loaded, when loading failed, or after either stream reports an
     * error.
     */
    private var orderBundleTypes: OrderBundleTypes? = null


    fun getNameById(id: Int):  String? {
        orderBundleTypes?.let {
            for (type in it.list)
                if (type.id == id)
                    return type.name
        }
        return null
    }

    fun init() {
        load()
    }

    /**
     * A missing file, a read failure or a failed cast all leave the cache null instead of
     * throwing.
     */
    private fun load() {
        orderBundleTypes = try {
            Utils.loadFileBySerializable(FILE_NAME) as OrderBundleTypes
        } catch (e: Exception) {
            null
        }
    }


    internal fun save() {
        Utils.saveFileBySerializable(FILE_NAME, orderBundleTypes)
    }


    /**
     * For example, a cached version 5 with a server version 6, or an empty cache, triggers a
     * request, and the reply arrives through TypesSubscribe.
     */
    private val versionSubscribe = Network.getInstance().orderBundleVersionSubject
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                    { version: Int? ->
                        if (orderBundleTypes == null || version != orderBundleTypes?.version) {
                            Network.getInstance().sendOrderBundleType()
                        }
                    },
                    { it: Throwable ->
                        orderBundleTypes = null
                    })

    /**
     * The received types replace the cache, and the file is rewritten immediately, so it matches
     * memory.
     */
    private val TypesSubscribe = Network.getInstance().orderBundleTypeSubject
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                    { data: OrderBundleTypes? ->
                        orderBundleTypes = data
                        save()
                    },
                    { it: Throwable ->
                        orderBundleTypes = null
                    })


    /**
     * This empties the list and sets version to -1, so the next server version will normally
     * trigger a reload. The file keeps its old contents until the next save.
     */
    fun clearData() {
        orderBundleTypes?.clear()
    }

}
