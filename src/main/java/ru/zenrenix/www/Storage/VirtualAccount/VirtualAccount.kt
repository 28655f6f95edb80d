/*
 * Turns one JSON object from the pay gate response into a VirtualAccount, taking id from the top
 * level and two flags from its attributes object; any parse failure is logged and yields null
 * instead of a partial object.
 */
package ru.zenrenix.www.Storage.VirtualAccount

import org.json.JSONObject

import ru.zenrenix.www.utils.Logger

class VirtualAccount {
  @JvmField
  var id: String = ""
  @JvmField
  var enabled: Boolean = false
  @JvmField
  var cardCubLiteEnabled: Boolean = false

  companion object {
    private const val API_ID = "id"
    private const val API_ATTRIBUTES = "attributes"

    private const val API_ENABLED = "enabled"
    private const val API_CARD_CUB_LITE_ENABLED = "bisys_card_cub_lite_enabled"

    @JvmStatic
    fun parse(data: JSONObject?): VirtualAccount? {
      data ?: return null

      try {
        val result = VirtualAccount()
        result.id = data.getString(API_ID)

        val attributes = data.getJSONObject(API_ATTRIBUTES)

        // Flags are optional: an absent key or JSON null leaves the default false.
        if (!attributes.isNull(API_ENABLED))
          result.enabled = attributes.getBoolean(API_ENABLED)

        if (!attributes.isNull(API_CARD_CUB_LITE_ENABLED))
          result.cardCubLiteEnabled = attributes.getBoolean(API_CARD_CUB_LITE_ENABLED)

        return result
      } catch (e: Exception) {
        Logger.error(e)
      }

      return null
    }
  }
}
