/*
 * Dagger module with the Hilt install check disabled, so it takes effect only when another module
 * or component includes it. It binds MediaStoreProviderImpl as MediaStoreProvider and provides a
 * ContentResolver taken from the application context.
 */
package ru.zenrenix.www

import android.content.ContentResolver
import android.content.Context
import dagger.Binds
import dagger.Module
import dagger.Provides
import dagger.hilt.android.qualifiers.ApplicationContext
import dagger.hilt.migration.DisableInstallInCheck
import ru.zenrenix.www.core.presentation.filestorage.MediaStoreProvider
import ru.zenrenix.www.core.presentation.filestorage.MediaStoreProviderImpl

@DisableInstallInCheck
@Module
interface FileModule {

    @Binds
    fun bindMediaStoreProvider(mediaStoreProviderImpl: MediaStoreProviderImpl): MediaStoreProvider

    companion object {

        @Provides
        fun provideContentResolver(@ApplicationContext context: Context): ContentResolver = context.contentResolver
    }
}
