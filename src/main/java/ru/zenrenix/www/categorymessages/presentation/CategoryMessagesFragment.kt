/*
 * Shows the message categories in a list, along with a not-authorized label, a progress bar and an
 * add-category button. As CategoryMessagesView, it takes render calls from the presenter that set
 * the list contents and each widget's visibility. Its show calls open the matching screen through
 * router with the current context. Item clicks and add-button clicks go back to the presenter. The
 * widgets are lateinit and bound in onViewCreated, so any render call made before that point, or
 * on a fragment whose view was never created, throws.
 */
package ru.zenrenix.www.categorymessages.presentation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import dagger.hilt.android.AndroidEntryPoint
import ru.zenrenix.www.R
import ru.zenrenix.www.categorymessages.domain.CategoryMessage
import ru.zenrenix.www.categorymessages.presentation.adapter.CategoryMessageItem
import ru.zenrenix.www.categorymessages.presentation.adapter.CategoryMessageViewHolder
import ru.zenrenix.www.categorymessages.presentation.adapter.CategoryMessageViewHolderCreator
import ru.zenrenix.www.core.presentation.extensions.setThrottleClickListener
import ru.zenrenix.www.core.presentation.listadapter.MultiHolderAdapter
import ru.zenrenix.www.core.presentation.utils.unsafeLazy

@AndroidEntryPoint
class CategoryMessagesFragment : Hilt_CategoryMessagesFragment(), CategoryMessagesView {

    companion object {

        fun newInstance(): CategoryMessagesFragment {
            return CategoryMessagesFragment()
        }
    }

    /**
     * Built on first access, which is in onViewCreated. Because it is a fragment field, the same
     * adapter and its contents outlive a destroyed view. Its view holder creator gets
     * presenter::onItemClick, so a tapped item reaches the presenter unchanged.
     */
    private val adapter by unsafeLazy {
        MultiHolderAdapter<CategoryMessageItem, CategoryMessageViewHolder>().apply {
            registerViewHolderCreators(CategoryMessageViewHolderCreator(presenter::onItemClick))
        }
    }

    private lateinit var recyclerView: RecyclerView
    private lateinit var textNoAuthorized: TextView
    private lateinit var progressbar: ProgressBar
    private lateinit var buttonAddCategory: Button

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_category_messages, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Inside apply, a bare adapter would mean the RecyclerView's own property, so the fragment
        // field is named explicitly.
        recyclerView = view.findViewById<RecyclerView>(R.id.fragment_category_messages_recyclerview).apply {
            adapter = this@CategoryMessagesFragment.adapter
            layoutManager = LinearLayoutManager(context)
        }
        textNoAuthorized = view.findViewById(R.id.fragment_category_messages_no_authorized)
        progressbar = view.findViewById(R.id.fragment_category_messages_progressbar)
        buttonAddCategory = view.findViewById<Button>(R.id.fragment_category_messages_add_category).apply {
            // The click is passed on as a plain presenter call; this class keeps no state about
            // it.
            setThrottleClickListener { presenter.onAddCategoryClick() }
        }
    }

    override fun onDestroyView() {
        // Detached before super so that the longer-lived adapter no longer points at this view's
        // RecyclerView. Without this, the destroyed view hierarchy would stay in memory.
        recyclerView.adapter = null
        super.onDestroyView()
    }

    override fun renderList(list: List<CategoryMessageItem>) {
        adapter.submitList(list)
    }

    override fun renderNoAuthorizedVisibility(isVisible: Boolean) {
        textNoAuthorized.isVisible = isVisible
    }

    override fun renderProgressBarVisibility(isVisible: Boolean) {
        progressbar.isVisible = isVisible
    }

    override fun renderAddCategoryVisibility(isVisible: Boolean) {
        buttonAddCategory.isVisible = isVisible
    }

    /**
     * Each navigation call uses requireContext(), which throws if the fragment is not attached
     * when the presenter issues the command.
     */
    override fun showNews() {
        router.navigateToNews(requireContext())
    }

    override fun showChatSystem() {
        router.navigateToChatSystem(requireContext())
    }

    override fun showChatOperators() {
        router.navigateToChatOperators(requireContext())
    }

    override fun showChatDrivers() {
        router.navigateToChatDrivers(requireContext())
    }

    /**
     * The driver chat is the only target that needs arguments, and it takes the id and name from
     * the clicked category.
     */
    override fun showChatDriver(categoryDriver: CategoryMessage.CategoryDriver) {
        router.navigateToChatDriver(requireContext(), categoryDriver.driverId, categoryDriver.driverName)
    }

    override fun showAddCategoryMessages() {
        router.navigateToAddCategoryMessages(requireContext())
    }
}
