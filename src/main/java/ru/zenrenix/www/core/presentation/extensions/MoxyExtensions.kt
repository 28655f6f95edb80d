/*
 * Creates a Moxy presenter delegate on the holder's mvpDelegate, keyed by name, with factory
 * building the presenter.
 */
package ru.zenrenix.www.core.presentation.extensions

import moxy.MvpDelegateHolder
import moxy.MvpPresenter
import moxy.ktx.MoxyKtxDelegate

typealias BaseMoxyKtxDelegate<T> = MoxyKtxDelegate<T>

fun <T : MvpPresenter<*>> MvpDelegateHolder.baseMoxyPresenter(
    name: String,
    factory: () -> T
): BaseMoxyKtxDelegate<T> {
    val mvpDelegate = mvpDelegate
    return MoxyKtxDelegate(mvpDelegate, name, factory)
}
