/*
 * Keeps one cached current user, loaded from the DAO by the login stored in Preferences, and
 * reloads it whenever the stored user name changes. A BehaviorSubject replays the latest user to
 * observers, and getUser and observeUser block on the first load if nothing is cached yet. The
 * login is read on the main thread and the DAO query runs on the io scheduler. One instance is
 * shared through getInstance.
 */
package ru.zenrenix.www.core.data.usersource

import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.plusAssign
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import ru.zenrenix.www.Preferences
import ru.zenrenix.www.core.data.database.dao.UserDao
import ru.zenrenix.www.core.data.database.entity.UserEntity
import ru.zenrenix.www.core.domain.LogUtils
import ru.zenrenix.www.core.presentation.utils.isCurrentThreadMain

internal class UserSourceImpl private constructor(
    private val userDao: UserDao
) : UserSource {

    @Volatile
    private var user: UserEntity? = null
    private val userSubject = BehaviorSubject.create<UserEntity>()
    private val compositeDisposable = CompositeDisposable()

    init {
        // Each user-name change reloads the entity; an error is only logged and ends this
        // subscription.
        val observable = Preferences.preferenceUserNameChangeSubject
            .flatMapSingle { getUserEntity() }

        compositeDisposable += observable.subscribeBy(
            onError = LogUtils::error,
            onNext = { user: UserEntity ->
                synchronized(this) {
                    this.user = user
                    userSubject.onNext(user)
                }
            }
        )
    }

    /**
     * With nothing cached, this blocks the caller until the DAO returns, and initUser keeps
     * whichever user was stored first.
     */
    override fun getUser(): UserEntity =
        user ?: getUserEntity().blockingGet().also { user: UserEntity -> initUser(user) }

    override fun observeUser(): Observable<UserEntity> {
        return userSubject.hide()
            .doOnSubscribe {
                // Loading on subscribe lets a new observer get a value before any name change.
                if (user == null) {
                    val user: UserEntity = getUserEntity().blockingGet()
                    initUser(user)
                }
            }
    }

    private fun getUserEntity(): Single<UserEntity> {
        val single = if (isCurrentThreadMain()) {
            getLogin()
        } else {
            getLogin()
                .subscribeOn(AndroidSchedulers.mainThread())
        }
        return single.observeOn(Schedulers.io())
            .flatMap { login: Int -> Single.fromCallable { userDao.getUserInstance(login) } }
    }

    private fun getLogin(): Single<Int> = Single.fromCallable {
        // A blank login maps to NOT_AUTHORIZED_USER (0), and a non-numeric login makes toInt
        // throw.
        Preferences.getLogin().let { if (it.isBlank()) NOT_AUTHORIZED_USER else it.toInt() }
    }

    @Synchronized
    private fun initUser(userEntity: UserEntity) {
        // This null check stops a late blocking load from overwriting a user already set by the
        // name-change stream.
        if (user == null) {
            this.user = userEntity
            userSubject.onNext(userEntity)
        }
    }

    companion object {
        const val NOT_AUTHORIZED_USER = 0

        @Volatile
        private var INSTANCE: UserSource? = null

        fun getInstance(userDao: UserDao): UserSource {
            return INSTANCE
                ?: synchronized(this) { INSTANCE ?: UserSourceImpl(userDao).also { INSTANCE = it } }
        }
    }
}
