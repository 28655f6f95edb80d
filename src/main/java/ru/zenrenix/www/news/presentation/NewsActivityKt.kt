/*
 * Action string that the news screen's receiver filter matches.
 */
package ru.zenrenix.www.news.presentation

internal const val BROADCAST_NEWS_ACTION = "BROADCAST_NEWS_ACTION"
