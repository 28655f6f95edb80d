/*
 * Keeps one in-memory list of virtual accounts and publishes it through two shared
 * BehaviorSubjects, one for the whole list and one for the account a screen last asked to observe.
 * request, create, delete and path call PayGateAPI. The create, delete and path callbacks show a
 * toast where one applies, re-publish through updateListSubject and refetch with request, so the
 * server's list replaces local edits. Subscribers get the latest value at once because a
 * BehaviorSubject replays it.
 */
package ru.zenrenix.www.Storage.VirtualAccount

import android.content.Context

import io.reactivex.subjects.BehaviorSubject

import ru.zenrenix.www.Core
import ru.zenrenix.www.PayGate.PayGateAPI
import ru.zenrenix.www.R
import ru.zenrenix.www.ServerSettings

class VirtualAccountManager {
  private var virtualAccounts: VirtualAccounts? = VirtualAccounts()
  private var virtualAccountSubscribeId = ""

  enum class RequestTypeEnum {
    Request,
    Delete,
    Create,
    Path
  }

  companion object {
    @Volatile
    private var instance: VirtualAccountManager? = null

    @JvmStatic
    lateinit var virtualAccountsSubject: BehaviorSubject<VirtualAccounts> // объект на котором сообщаются события об изменении и подаче зявки
    @JvmStatic
    lateinit var virtualAccountSubject: BehaviorSubject<VirtualAccount> // объект на котором сообщаются события об изменении и подаче зявки

    /**
     * The subjects are made once when the class loads, before any instance exists, and are shared
     * by every instance.
     */
    init {
      virtualAccountsSubject = BehaviorSubject.create<VirtualAccounts>()
      virtualAccountSubject = BehaviorSubject.create<VirtualAccount>()
    }

    private fun setInstance(virtualAccount: VirtualAccountManager?) {
      instance = virtualAccount
    }

    @JvmStatic
    fun getInstance(): VirtualAccountManager? {
      if (instance == null) {
        synchronized(VirtualAccountManager::class.java) {
          instance = VirtualAccountManager()
        }
      }
      return instance
    }
  }

  /**
   * The list starts empty, so list observers receive an empty list rather than nothing until the
   * first request returns.
   */
  init {
    virtualAccounts?.let {
      virtualAccountsSubject.onNext(virtualAccounts!!)
    }
    virtualAccountSubscribeId = ""
  }

  fun observeVirtualAccounts(): BehaviorSubject<VirtualAccounts> {
    return virtualAccountsSubject
  }

  /**
   * Remembers id so that every later updateListSubject re-emits that account; if the account is
   * already in the list, it is emitted now.
   */
  fun observeVirtualAccount(id: String): BehaviorSubject<VirtualAccount> {
    virtualAccountSubscribeId = id
    getAccountById(id)?.let {
      virtualAccountSubject.onNext(it)
    }

    return virtualAccountSubject
  }

  /**
   * True only when auth succeeded, the driver is not blocked, and both the server settings and the
   * pay gate allow card payments.
   */
  fun isVisibleVirtualAccount() = Core.getSuccessAuth() && !Core.getDriverBlock() && ServerSettings.isCanRecvOrderBankCardOnlinePayment() && PayGateAPI.isCanUse()

  fun request() {
    PayGateAPI.getVirtualAccounts(Core.getApplication() as Context, object : PayGateAPI.IVirtualAccountsListener {
      override fun onResult(success: Boolean, virtualAccountList: VirtualAccounts?) {
        // On failure the old list stays, but it is still re-published.
        if (success)
          virtualAccounts = virtualAccountList

        updateListSubject()
      }
    })
  }

  fun create(phone: String) {
    val phoneCreate = convertPhone(phone)

    PayGateAPI.createVirtualAccount(Core.getApplication() as Context, phoneCreate, object : PayGateAPI.IVirtualAccountListener {
      override fun onResult(success: Boolean, virtualAccount: VirtualAccount?) {
        // The new account is appended at once so observers see it before the refetch in request
        // replaces the list.
        if (success && virtualAccount != null)
          virtualAccounts?.add(virtualAccount)
        showResultToast(RequestTypeEnum.Create, success)
        updateListSubject()
        request()
      }
    })
  }

  fun delete(id: String) {
    val acc = getAccountById(id)
    acc?.let {
      PayGateAPI.deleteVirtualAccount(Core.getApplication() as Context, acc.id, object : PayGateAPI.IVirtualAccountListener {
        override fun onResult(success: Boolean, virtualAccount: VirtualAccount?) {
          request()
          showResultToast(RequestTypeEnum.Delete, success)
          updateListSubject()
        }
      })
      // Removal happens locally right after the call is sent, without waiting for the server; the
      // callback's request brings the account back if the server still lists it.
      virtualAccounts?.let {
        virtualAccounts?.remove(acc)
      }
      updateListSubject()
    }
  }

  fun path(id: String, enabled: Boolean) {
    PayGateAPI.pathVirtualAccount(Core.getApplication() as Context, id, enabled, object : PayGateAPI.IVirtualAccountListener {
      override fun onResult(success: Boolean, virtualAccount: VirtualAccount?) {
        if (success)
          updateEnabledInAccount(id, enabled)
        // Path requests fall into the else branch of showResultToast and show no toast.
        showResultToast(RequestTypeEnum.Path, success)
        updateListSubject()
        request()
      }
    })
  }

  /**
   * Normalises to a leading 7: 9991112233 (10 chars) becomes 79991112233, +79991112233 drops the
   * plus, and 89991112233 swaps the 8 for a 7; anything else is returned as is.
   */
  private fun convertPhone(phone: String): String {
    if (phone.length == 10)
      return "7$phone"
    if (phone.startsWith("+7") && phone.length == 12)
      return phone.substring(1)
    if (phone.startsWith("8"))
      return "7${phone.substring(1)}"
    return phone

  }

  private fun showResultToast(requestType: RequestTypeEnum, success: Boolean) {
    when (requestType) {
      RequestTypeEnum.Create ->
        Core.showToast(if (success) R.string.virtual_account_connect_success else R.string.virtual_account_connect_unsuccess)
      RequestTypeEnum.Delete ->
        Core.showToast(if (success) R.string.virtual_account_delete_success else R.string.virtual_account_delete_unsuccess)
      else -> {}
    }
  }

  private fun updateEnabledInAccount(idChanging: String, enabled: Boolean) {
    getAccountById(idChanging)?.enabled = enabled
  }

  private fun updateListSubject() {
    virtualAccounts?.let {
      virtualAccountsSubject.onNext(it)
    }
    getAccountById(virtualAccountSubscribeId)?.let {
      virtualAccountSubject.onNext(it)
    }
  }

  /**
   * Linear search that returns the first account with a matching id, or null when none matches or
   * the list is null.
   */
  private fun getAccountById(id: String): VirtualAccount? {
    virtualAccounts?.let {
      for (acc in it) {
        if (acc.id == id)
          return acc
      }
      return null
    }
    return null
  }
}
