/*
 * Base activity that injects a presenter and a router, applies the stored theme, and keeps the
 * latest view state across recreation. setState records each state the view receives.
 * onSaveInstanceState turns that state into a Parcelable through stateToParcelable and stores it
 * under the class simple name. onCreate reads the Parcelable back, converts it with
 * parcelableToState and passes the result to presenter.restoreState. Both converters return null
 * by default, so state is only saved and restored when a subclass overrides them.
 */
package ru.zenrenix.www.core.presentation

import android.os.Bundle
import android.os.Parcelable
import javax.inject.Inject
import javax.inject.Provider
import moxy.MvpAppCompatActivity
import ru.zenrenix.www.Preferences
import ru.zenrenix.www.core.presentation.extensions.baseMoxyPresenter
import ru.zenrenix.www.core.presentation.navigation.RouterMediator
import ru.zenrenix.www.core.presentation.utils.unsafeLazy

abstract class BaseActivity<S, PS: Parcelable, P: BasePresenter<S, *, *>> : MvpAppCompatActivity(), BaseView<S> {

    @Inject
    lateinit var presenterProvider: Provider<P>

    @Inject
    lateinit var routerProvider: Provider<RouterMediator>

    /**
     * The router is fetched from the provider only on first access, so it must not be read before
     * injection has filled routerProvider.
     */
    protected val router: RouterMediator by unsafeLazy { routerProvider.get() }

    // the presenter tag is taken from the class name of the provider property reference
    protected val presenter by baseMoxyPresenter(::presenterProvider::class.java.name) { presenterProvider.get() }

    private var state: S? = null

    private val stateBundleKey: String? = this::class.simpleName

    private val stateMapper = object: StateMapper<S, PS> {
        override fun toParcelableState(state: S): PS? {
            return stateToParcelable(state)
        }

        override fun toState(parcelableState: PS): S? {
            return parcelableToState(parcelableState)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Theme and night mode are set before super.onCreate so they apply to the views created
        // afterwards.
        setTheme(Preferences.getTheme())
        delegate.localNightMode = Preferences.getThemeMode()
        super.onCreate(savedInstanceState)

        savedInstanceState?.getParcelable<PS>(stateBundleKey)?.let {
            stateMapper.toState(it)?.let { state ->
                presenter.restoreState(state)
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle)  {
        val state = this.state

        if(state != null) {
            val parcelableState: Parcelable? = stateMapper.toParcelableState(state)
            // If the mapper returns null, null is stored under the key, and onCreate later finds
            // nothing to restore.
            outState.putParcelable(stateBundleKey, parcelableState)
        }

        super.onSaveInstanceState(outState)
    }

    override fun setState(state: S) {
        this.state = state
    }

    protected open fun parcelableToState(parcelableState: PS): S? {
        return null
    }

    protected open fun stateToParcelable(state: S): PS? {
        return null
    }
}
