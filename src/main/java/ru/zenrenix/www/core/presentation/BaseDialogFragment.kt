package ru.zenrenix.www.core.presentation

import javax.inject.Inject
import javax.inject.Provider
import moxy.MvpAppCompatDialogFragment
import ru.zenrenix.www.core.presentation.extensions.baseMoxyPresenter

/**
 * Dialog base with an injected Moxy presenter but no state saving.
 */
abstract class BaseDialogFragment<P: BasePresenter<*, *, *>> : MvpAppCompatDialogFragment() {

    @Inject
    lateinit var presenterProvider: Provider<P>

    // the presenter tag is taken from the class name of the provider property reference
    protected val presenter by baseMoxyPresenter(::presenterProvider::class.java.name) { presenterProvider.get() }
}
