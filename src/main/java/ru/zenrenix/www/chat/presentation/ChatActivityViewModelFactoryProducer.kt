/*
 * Function object that returns the given activity's default ViewModel factory, for APIs that take
 * a factory-producer lambda.
 */
package ru.zenrenix.www.chat.presentation

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class ChatActivityViewModelFactoryProducer(private val activity: ComponentActivity) :
    () -> ViewModelProvider.Factory {

    override fun invoke(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
}
