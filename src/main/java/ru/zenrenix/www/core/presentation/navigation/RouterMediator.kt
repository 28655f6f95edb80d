package ru.zenrenix.www.core.presentation.navigation

import android.app.Activity
import android.content.Context
import android.content.Intent

import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity

import ru.zenrenix.www.activepoll.domain.ActivePoll

/**
 * Это маршрутизатор, который связывает feature модули для выполнения навигации между экранами, которые находятся в разных модулях.
 *
 * Проблема общего рода: если мы хотим сделать переход между экранами или поток между разными функциями,
 * мы можем добиться этого в основном модуле или общем модуле.
 *
 * Чтобы решить эту проблему, мы можем сделать две вещи.
 *
 * 1) в общем модуле, мы можем создать интерфейс, имя - это RouterMediator,
 * в RouterMediator мы создаем метод, например navigateToOtherFeature.
 *
 * 2) интерфейс является абстракцией,
 * и нам нужна его реализация, потому что нашим основным модулям и модулям функций нужна эта функция.
 * После того как мы определились с интерфейсом,
 * мы должны создать класс реализации в основном модуле, и класс реализации также имеет функцию navigateToOtherFeature.
 *
 * У нas есть интерфейс RouterMediator в нашем основном модуле,
 * который создает реализацию классов RouterMediatorImpl,
 * и реализацию интерфейса navigateToOtherFeature в navigateToOtherFeature.
 * После этого нам нужно внедрить наши зависимости: интерфейс RouterMediator в наш feature модуль.
 */

interface RouterMediator {

    fun navigateToCarAttributes(activity: Activity)

    /**
     * Defaults declared here also apply when RouterMediatorImpl is called through this interface;
     * overrides cannot redeclare them.
     */
    fun navigateToEditDialog(
        activity: AppCompatActivity,
        title: String,
        text: String? = null,
        id: Long? = null,
        showHint: Boolean = false,
        maxLengthText: Int = 0
    )

    /**
     * Only text is required; every other argument falls back to the default declared here.
     */
    fun navigateToMessageDialog(
        activity: AppCompatActivity,
        viewModelTag: String? = null,
        title: String? = null,
        text: String,
        positiveButtonText: String? = null,
        negativeButtonText: String? = null,
        isShowNegativeButton: Boolean = true,
        id: Long? = null,
        isCancelable: Boolean = true
    )

    /**
     * fracLen, minFloat, maxValue and incValue are passed unchanged to the dialog, with no range
     * check here.
     */
    fun navigateToIncrementFloatEditDialog(
        activity: AppCompatActivity,
        title: String,
        text: String?,
        id: Long?,
        fracLen: Int,
        minFloat: Float,
        maxValue: Float,
        incValue: Float
    )

    fun navigateToNews(context: Context)

    fun navigateToNewsDetail(context: Context, newsId: Long)

    fun navigateToAddCategoryMessages(context: Context)

    /**
     * The result comes back through launcher, which the caller must have registered beforehand.
     */
    fun navigateToTemplateMessages(context: Context, launcher: ActivityResultLauncher<Intent>)

    /**
     * As with template messages, the picked result returns through the caller's launcher.
     */
    fun navigateToMap(context: Context, launcher: ActivityResultLauncher<Intent>)

    fun navigateToChatSystem(context: Context)

    fun navigateToChatOperators(context: Context)

    fun navigateToChatDrivers(context: Context)

    fun navigateToChatDriver(context: Context, driverId: Long, driverName: String)

    fun navigateToChatClient(
        context: Context,
        clientId: Long,
        clientName: String,
        clientRemoteId: Int,
        orderId: Long,
        isCanSendMessage: Boolean
    )

    fun navigateToAboutApplication(activity: Activity)

    /**
     * RouterMediatorImpl catches every failure here, so callers get no signal when nothing opened.
     */
    fun navigateToOverlaySettings(context: Context)

    fun navigateToMainActivity(context: Context)

    fun navigateToActivePoll(activity: Activity, poll: ActivePoll)

    /**
     * link is parsed as a URI and opened with ACTION_VIEW.
     */
    fun openLink(activity: Activity, link: String)

    /**
     * link becomes the data URI of the app details settings screen, for example a package: URI.
     */
    fun openSettings(activity: Activity, link: String)
}
