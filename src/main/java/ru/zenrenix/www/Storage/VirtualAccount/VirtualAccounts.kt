/*
 * Parses the pay gate list response: each element of its data array goes through
 * VirtualAccount.parse, and entries that return null are dropped. A missing data array, or an
 * element that is not an object, fails the whole parse, which is logged and returns null.
 */
package ru.zenrenix.www.Storage.VirtualAccount

import java.util.ArrayList

import org.json.JSONObject

import ru.zenrenix.www.utils.Logger

class VirtualAccounts : ArrayList<VirtualAccount>() {

  var marketCrewId: String = ""

  companion object {

    @JvmStatic
    fun parse(data: JSONObject?, marketCrewId: String): VirtualAccounts? {
      if (data != null) {
        try {
          val result = VirtualAccounts()
          result.marketCrewId = marketCrewId
          val arr = data.getJSONArray("data")
          val numCar = arr.length()

          for (i in 0 until numCar) {
            val carData = arr.getJSONObject(i)
            val account = VirtualAccount.parse(carData)
            if (account != null) result.add(account)
          }

          return result
        } catch (e: Exception) {
          Logger.error(e)
        }

      }
      return null
    }
  }
}
