/*
 * Hosts the news detail screen. onCreate inflates the layout and titles the toolbar, and the
 * render methods write the title, linked text, formatted date and progress visibility into views.
 * Views are resolved lazily by id, so no render call may happen before setContentView in onCreate.
 * The companion launches the screen with the news id as an intent extra, which
 * NewsDetailPresentationModule reads back to build the model.
 */
package ru.zenrenix.www.newsdetail.presentation

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible

import dagger.hilt.android.AndroidEntryPoint

import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

import ru.zenrenix.www.R
import ru.zenrenix.www.core.presentation.extensions.renderLinks
import ru.zenrenix.www.core.presentation.utils.unsafeLazy
import ru.zenrenix.www.core.presentation.view.CenteredToolbar

@AndroidEntryPoint
class NewsDetailActivity : Hilt_NewsDetailActivity(), NewsDetailView {

    private val toolbar: CenteredToolbar by unsafeLazy {
        findViewById<CenteredToolbar>(R.id.activity_news_detail_toolbar)
    }
    private val textCaption: TextView by unsafeLazy {
        findViewById<TextView>(R.id.activity_news_detail_caption)
    }
    private val textNews: TextView by unsafeLazy {
        findViewById<TextView>(R.id.activity_news_detail_text)
    }
    private val textDate: TextView by unsafeLazy {
        findViewById<TextView>(R.id.activity_news_detail_date)
    }
    private val progressbar: ProgressBar by unsafeLazy {
        findViewById<ProgressBar>(R.id.activity_news_detail_progressbar)
    }
    /**
     * Built once per activity; it gives zero-padded day.month.year followed by 24-hour hours and
     * minutes.
     */
    private val dateTimeFormatter = DateTimeFormatter.ofPattern(DATE_TIME_FORMAT)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_news_detail)
        toolbar.setSupportActionbar(this)
        val title = getString(R.string.news)
        toolbar.setTitle(title)
    }

    override fun renderNewsTitle(title: String) {
        textCaption.text = title
    }

    override fun renderNewsText(text: String) {
        textNews.renderLinks(text)
    }

    override fun renderNewsDate(date: LocalDateTime) {
        textDate.text = date.format(dateTimeFormatter)
    }

    override fun renderProgressBarVisibility(isVisible: Boolean) {
        progressbar.isVisible = isVisible
    }

    companion object {
        const val ARGUMENT_NEWS_ID = "ARGUMENT_NEWS_ID"
        const val NEWS_DETAIL_ACTIVITY_ARGUMENT_EXCEPTION = "NEWS_DETAIL_ACTIVITY_ARGUMENT_EXCEPTION"

        fun show(context: Context, newsId: Long) {
            val intent = Intent(context, NewsDetailActivity::class.java)
            // This key is the one provideNewsId reads, so the two must stay in step.
            intent.putExtra(ARGUMENT_NEWS_ID, newsId)
            // SINGLE_TOP reuses an instance already on top instead of stacking a duplicate, and
            // NO_ANIMATION suppresses the transition.
            intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NO_ANIMATION
            context.startActivity(intent)
        }
    }
}

private const val DATE_TIME_FORMAT = "dd.MM.yyyy HH:mm"
