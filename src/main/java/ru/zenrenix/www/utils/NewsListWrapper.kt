package ru.zenrenix.www.utils

import ru.zenrenix.www.Storage.News.NewsItem

// Gson form of the old news file: the driver's login and his news
class NewsListWrapper(
    val login: String = "",
    val list: List<NewsItem> = emptyList()
)
