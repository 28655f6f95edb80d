/*
 * Dagger module that binds each chat data interface to its injected implementation, so consumers
 * receive the preference, database and network sources and the repository by interface alone.
 */
package ru.zenrenix.www.chat.data

import dagger.Binds
import dagger.Module

import ru.zenrenix.www.chat.data.databasesource.ChatDatabaseSource
import ru.zenrenix.www.chat.data.databasesource.ChatDatabaseSourceImpl
import ru.zenrenix.www.chat.data.networksource.ChatNetworkSource
import ru.zenrenix.www.chat.data.networksource.ChatNetworkSourceImpl
import ru.zenrenix.www.chat.data.preferencesource.ChatPreferenceSource
import ru.zenrenix.www.chat.data.preferencesource.ChatPreferenceSourceImpl

@Module
interface ChatDataModule {

    @Binds
    fun bindChatPreferenceSource(chatPreferenceSourceImpl: ChatPreferenceSourceImpl): ChatPreferenceSource

    @Binds
    fun bindChatDatabaseSource(chatDatabaseSourceImpl: ChatDatabaseSourceImpl): ChatDatabaseSource

    @Binds
    fun bindChatNetworkSource(chatNetworkSourceImpl: ChatNetworkSourceImpl): ChatNetworkSource

    /**
     * ChatRepositoryImpl's constructor takes the three sources bound above, so this module also
     * supplies the repository's own dependencies.
     */
    @Binds
    fun bindChatRepository(chatRepositoryImpl: ChatRepositoryImpl): ChatRepository
}
