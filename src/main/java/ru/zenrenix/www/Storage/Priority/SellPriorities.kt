/*
 * Holds an ordered list of SellPriority entries plus a capacity hint and a version number, and can
 * pass the whole list between Android components as a Parcelable or be serialized. CREATOR builds
 * instances through the parcel constructor, which must read fields in the order writeToParcel
 * writes them. The overridden list members only delegate to ArrayList.
 */
package ru.zenrenix.www.Storage.Priority

import android.os.Parcel
import android.os.Parcelable

import java.io.Serializable
import java.util.ArrayList

data class SellPriorities(var initialCapacity: Int, var version: Int) : ArrayList<SellPriority>(initialCapacity), Serializable, Parcelable {

    constructor() : this(0, 0)
    constructor(initialCapacity: Int) : this(initialCapacity, 0)

    override fun contains(`object`: SellPriority): Boolean {
        return super.contains(`object`)
    }

    override val size: Int
        get() = super.size

    override fun indexOf(`object`: SellPriority): Int {
        return super.indexOf(`object`)
    }

    override fun lastIndexOf(`object`: SellPriority): Int {
        return super.lastIndexOf(`object`)
    }

    override fun remove(`object`: SellPriority): Boolean {
        return super.remove(`object`)
    }

    override fun removeAt(index: Int): SellPriority {
        return super.removeAt(index)
    }

    /**
     * Begins with an empty list, reads the two ints before the elements to match writeToParcel,
     * and gives readList the SellPriority class loader so it can rebuild the elements.
     */
    constructor(parcel: Parcel) : this() {
        initialCapacity = parcel.readInt()
        version = parcel.readInt()
        parcel.readList(this, SellPriority::class.java.classLoader)
    }

    /**
     * The order is initialCapacity, version, then the elements; changing it breaks the parcel
     * constructor.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(initialCapacity)
        dest.writeInt(version)
        dest.writeList(this)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SellPriorities> {
        override fun createFromParcel(parcel: Parcel): SellPriorities {
            return SellPriorities(parcel)
        }

        override fun newArray(size: Int): Array<SellPriorities?> {
            return arrayOfNulls(size)
        }
    }

}
