/*
 * Shows the news list, an empty-news text and a progress bar, each changed only when the presenter
 * calls a NewsView render method. show() starts the screen with no transition animation. From
 * onStart to onStop the injected receiver is registered for BROADCAST_NEWS_ACTION at priority 1,
 * so it gets ordered broadcasts of that action before lower-priority receivers and then aborts
 * them. A click on a list item goes to presenter::onItemClick, which calls back showNewsDetail,
 * and that navigates by the item's id.
 */
package ru.zenrenix.www.news.presentation

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.widget.ProgressBar
import android.widget.TextView

import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import dagger.hilt.android.AndroidEntryPoint

import javax.inject.Inject

import ru.zenrenix.www.R
import ru.zenrenix.www.core.presentation.BaseActivity
import ru.zenrenix.www.core.presentation.listadapter.MultiHolderAdapter
import ru.zenrenix.www.core.presentation.utils.unsafeLazy
import ru.zenrenix.www.core.presentation.view.CenteredToolbar
import ru.zenrenix.www.news.presentation.adapter.NewsItem
import ru.zenrenix.www.news.presentation.adapter.NewsViewHolder
import ru.zenrenix.www.news.presentation.adapter.NewsViewHolderCreator

@AndroidEntryPoint
class NewsActivity : Hilt_NewsActivity(), NewsView {

    companion object {

        fun show(
            context: Context,
        ) {

            val intent: Intent = Intent(context, NewsActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NO_ANIMATION
            }

            context.startActivity(intent)
        }
    }

    @Inject
    lateinit var incomingNewsReceiver: IncomingNewsReceiver

    private val toolbar: CenteredToolbar by unsafeLazy { findViewById(R.id.activity_news_toolbar) }
    private val recyclerView: RecyclerView by unsafeLazy { findViewById(R.id.activity_news_recyclerview) }
    private val textEmptyNews: TextView by unsafeLazy { findViewById(R.id.activity_news_emptynews) }
    private val progressbar: ProgressBar by unsafeLazy { findViewById(R.id.activity_news_progressbar) }

    /**
     * The view holder creator captures presenter::onItemClick, so every click on a row reaches the
     * presenter; the adapter is built on first access, which happens in onCreate when it is set on
     * the RecyclerView.
     */
    private val adapter: MultiHolderAdapter<NewsItem, NewsViewHolder> by unsafeLazy {
        MultiHolderAdapter<NewsItem, NewsViewHolder>().apply {
            registerViewHolderCreators(NewsViewHolderCreator(presenter::onItemClick))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_news)

        toolbar.run {
            setSupportActionbar(this@NewsActivity)
            setTitle(getString(R.string.news))
        }
        recyclerView.run {
            adapter = this@NewsActivity.adapter
            layoutManager = LinearLayoutManager(context)
        }
    }

    override fun onStart() {
        super.onStart()
        // Registering here must stay paired with the unregister in onStop, because
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered.
        registerReceiver(
            incomingNewsReceiver,
            IntentFilter().apply {
                addAction(BROADCAST_NEWS_ACTION)
                // In an ordered broadcast, priority 1 puts this receiver ahead of receivers with
                // the default priority 0, so its abort can stop them.
                priority = 1
            }
        )
    }

    override fun onStop() {
        unregisterReceiver(incomingNewsReceiver)
        super.onStop()
    }

    override fun renderList(list: List<NewsItem>) {
        adapter.submitList(list)
    }

    override fun renderEmptyNewsVisibility(isVisible: Boolean) {
        textEmptyNews.isVisible = isVisible
    }

    override fun renderProgressBarVisibility(isVisible: Boolean) {
        progressbar.isVisible = isVisible
    }

    override fun showNewsDetail(item: NewsItem) {
        // Only the id is passed on, not the whole item.
        router.navigateToNewsDetail(this, item.id)
    }
}
