/*
 * Supplies the Long news id injected into NewsDetailModel, taken from the launching activity's
 * intent extras.
 */
package ru.zenrenix.www.newsdetail.presentation

import android.app.Activity

import dagger.Module
import dagger.Provides

import ru.zenrenix.www.newsdetail.presentation.NewsDetailActivity.Companion.ARGUMENT_NEWS_ID
import ru.zenrenix.www.newsdetail.presentation.NewsDetailActivity.Companion.NEWS_DETAIL_ACTIVITY_ARGUMENT_EXCEPTION

@Module
interface NewsDetailPresentationModule {

    companion object {

        @Provides
        fun provideNewsId(activity: Activity): Long {
            val intent = activity.intent
            val extras = intent.extras
            // With no extras at all, this throws IllegalArgumentException whose message is the
            // constant's text. If extras exist but lack the key, getLong returns 0.
            requireNotNull(extras) { NEWS_DETAIL_ACTIVITY_ARGUMENT_EXCEPTION }
            return extras.getLong(ARGUMENT_NEWS_ID)
        }
    }
}
