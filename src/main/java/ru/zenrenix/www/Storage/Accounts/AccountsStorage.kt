/*
 * Keeps the driver's accounts, balances, operations and operation permissions in memory. The
 * fields are filled by subscriptions to Network subjects, which are created when the object is
 * first accessed. Each subscription handles values on the main thread and updates its field. For
 * balances and accounts, it also copies balances onto account amounts and writes the list to a
 * file. load only restores balances from disk.
 */
package ru.zenrenix.www.Storage.Accounts

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import ru.zenrenix.www.Core
import ru.zenrenix.www.Network.Network
import ru.zenrenix.www.interfaces.UpdateListener
import ru.zenrenix.www.utils.Utils

object AccountsStorage {
    private const val FILE_NAME_ACCOUNTS = "Accounts.dat"
    private const val FILE_NAME_BALANCES = "Balances.dat"

    var accounts : ArrayList<DriverAccount>? = null
    var operations : ArrayList<AccountOperation>? = null
    var balances : ArrayList<Balance>? = null
    var mainAccount : DriverAccount? = null
    /**
     * Last accounts version received, compared with each new version to decide whether to request
     * accounts again. It is reset to 0 when the saved accounts file cannot be read or when data is
     * cleared.
     */
    var accountsVersion = 0

    public var updateListener : UpdateListener? = null

    var operDate = 0
    var selectedAccountId = -1
    var allowedOperations = false
    var allowedOperationsDays = -1


    /**
     * Copies each balance's sum onto the account with the same id; for example, Balance(5, 100.0)
     * sets amount 100.0 on account 5. Balances with no matching account are ignored, and nothing
     * happens while either list is null.
     */
    fun updateAccBalances() {
        balances?.forEach { balance ->
            accounts?.forEach { acc ->
                when (balance.id) {
                    acc.id -> acc.amount = balance.sum
                }
            }
        }
    }

    fun init() {
        load()
    }

    fun load() {
        try {
            balances = (Utils.loadFileBySerializable(FILE_NAME_BALANCES) as BalanceList).list
        } catch (e: Exception) {
            balances = null
        }

        try {
            // Only checks that the saved accounts file can be read; the list itself is not restored
            Utils.loadFileBySerializable(FILE_NAME_ACCOUNTS) as ArrayList<*>
        } catch (e: Exception) {
            accounts = null
            accountsVersion = 0
        }

    }

    fun saveAccounts() {
        val accList = AccList()

        accList.list = accounts
        accList.version = accountsVersion

        Utils.saveFileBySerializable(FILE_NAME_ACCOUNTS, accounts)
    }

    fun saveBalances() {
        val balList = BalanceList()

        balList.list = balances

        Utils.saveFileBySerializable(FILE_NAME_BALANCES, balList)
    }

    /**
     * Empties the lists in place and writes them out. Resetting the version means the next nonzero
     * version received triggers a new accounts request.
     */
    fun clearData() {
        accountsVersion = 0
        accounts?.clear()
        balances?.clear()
        saveAccounts()
        saveBalances()
    }

    /**
     * Subscriptions start when the object is first accessed, after the fields above are
     * initialized. Under RxJava rules an error ends a stream, so once an error handler runs, its
     * reset values get no further updates from that subscription.
     */
    private val allowsObserver : Disposable = Network.getInstance().driverOperAllowsSubject
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe({ allows ->
            allowedOperations = allows.allowed
            allowedOperationsDays = allows.days
        }, {
            allowedOperations = false
            allowedOperationsDays = -1
        })

    private val balancesObserver : Disposable = Network.getInstance().driverBalancesSubject
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe({ balList ->
            if (balList.size == 0)
                // An empty result clears the existing list in place, so a list that was null stays
                // null.
                balances?.clear()
            else
                balances = balList

            // Amounts are applied to the accounts before the balances are saved.
            updateAccBalances()
            saveBalances()
        }, {
            balances = null
        })

    private val accountsVerObserver : Disposable = Network.getInstance().accountsVersionSubject
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe({ ver ->
            if (accountsVersion != ver) {
                accountsVersion = ver
                Network.getInstance().sendGetAccounts()
            }
        }, {
            accounts = null
        })

    private val accountsObserver : Disposable = Network.getInstance().driverAccountsSubject
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe({ accList ->
            accounts = accList
            // Applies the last known balances to the new accounts before the list is saved.
            updateAccBalances()
            saveAccounts()
        }, {
            accounts = null
        })

    private val mainAccountObserver : Disposable = Network.getInstance().mainAccountSubject
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe({ account ->
            mainAccount = account
            mainAccount?.let {
                // Passes the main account's amount to Core; a null account leaves Core unchanged.
                Core.setDriverBalanceSum(it.amount)
            }
        }, {
            accounts = null
        })

    private val accountOperationsObserver : Disposable = Network.getInstance().accountOperationsSubject
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe({ list ->
            operations = list
            // The listener is notified only after operations is replaced, so it reads the new
            // list.
            updateListener?.update()
        }, {
            operations = null
        })

    private val accountOperationsDateObserver : Disposable = Network.getInstance().accountOperationsDateSubject
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe({ date ->
            operDate = date
        }, {
            operDate = 0
        })

}
