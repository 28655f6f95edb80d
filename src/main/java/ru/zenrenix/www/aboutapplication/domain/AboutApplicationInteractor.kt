/*
 * Interactor over AboutApplicationState with one command that loads application details into it.
 */
package ru.zenrenix.www.aboutapplication.domain

import ru.zenrenix.www.core.domain.Interactor

interface AboutApplicationInteractor : Interactor<AboutApplicationState> {

    fun loadApplicationInfo()
}
