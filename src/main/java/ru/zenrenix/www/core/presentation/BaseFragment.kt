/*
 * Base fragment that injects a presenter and a router and keeps the latest view state across
 * recreation. setState keeps the most recent state. onSaveInstanceState maps it to a Parcelable
 * through stateToParcelableState and stores it under the class simple name. onCreate maps it back
 * with parcelableStateToState and passes it to presenter.restoreState.
 */
package ru.zenrenix.www.core.presentation

import android.os.Bundle
import android.os.Parcelable
import javax.inject.Inject
import javax.inject.Provider
import moxy.MvpAppCompatFragment
import ru.zenrenix.www.core.presentation.extensions.baseMoxyPresenter
import ru.zenrenix.www.core.presentation.navigation.RouterMediator
import ru.zenrenix.www.core.presentation.utils.unsafeLazy

abstract class BaseFragment<S, PS: Parcelable, P: BasePresenter<S, *, *>> : MvpAppCompatFragment(), BaseView<S> {

    @Inject
    lateinit var presenterProvider: Provider<P>

    @Inject
    lateinit var routerProvider: Provider<RouterMediator>

    protected val router: RouterMediator by unsafeLazy { routerProvider.get() }

    // the presenter tag is taken from the class name of the provider property reference
    protected val presenter by baseMoxyPresenter(::presenterProvider::class.java.name) { presenterProvider.get() }

    private var state: S? = null

    /**
     * The key is the runtime subclass's simple name, which is null for anonymous classes.
     */
    private val stateBundleKey: String? = this::class.simpleName

    private val stateMapper = object: StateMapper<S, PS> {
        override fun toParcelableState(state: S): PS? {
            return stateToParcelableState(state)
        }

        override fun toState(parcelableState: PS): S? {
            return parcelableStateToState(parcelableState)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // State is restored only when the saved bundle holds the key and the mapper yields a
        // state. Both converters return null unless a subclass overrides them.
        savedInstanceState?.getParcelable<PS>(stateBundleKey)?.let{
            stateMapper.toState(parcelableState = it)?.let {
                presenter.restoreState(it)
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle)  {
        val state = this.state

        if(state != null) {
            val parcelableState = stateMapper.toParcelableState(state)
            outState.putParcelable(stateBundleKey, parcelableState)
        }

        super.onSaveInstanceState(outState)
    }

    /**
     * This only records the state; it is written out on the next save.
     */
    override fun setState(state: S) {
        this.state = state
    }

    protected open fun parcelableStateToState(parcelableState: PS): S? {
        return null
    }

    protected open fun stateToParcelableState(state: S): PS? {
        return null
    }
}
