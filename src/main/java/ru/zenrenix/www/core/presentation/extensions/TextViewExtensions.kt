/*
 * Turns phone numbers, web addresses and coordinate markers in a string into tappable spans on a
 * TextView. The public TextView extensions wrap the input in a SpannableString, run one or more
 * private passes over it, set the result as text, and enable LinkMovementMethod only when taps
 * should work. Each pass changes and returns the same SpannableString. renderText adds a
 * ClickableSpan for each regex match, while renderImage also covers coordinate markers with an
 * arrow image. Taps dial a number, open a browser or start navigation.
 */
package ru.zenrenix.www.core.presentation.extensions

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ImageSpan
import android.util.Patterns
import android.view.View
import android.widget.TextView

import java.util.regex.Pattern

import ru.zenrenix.www.Core
import ru.zenrenix.www.NavigatorManager
import ru.zenrenix.www.R
import ru.zenrenix.www.misc.RoutePoint
import ru.zenrenix.www.utils.Utils

private const val HTTP_PREFIX = "http"

/**
 * Matches an optional plus, an optional single digit, an optional 1–3 digit code in brackets, then
 * 6–13 digits; for example "+7(495)1234567" matches as a whole, while "12345" has too few digits.
 */
private val PATTERN_PHONE = Pattern.compile("(\\+)?([0-9])?(\\([0-9]{1,3}\\))?([0-9]{6,13})")
/**
 * Matches a marker such as ###{"coords":[55.75, 37.61]}###; both numbers need a fractional part,
 * so [55,37] is not matched.
 */
private val PATTERN_COORDINATE =
    Pattern.compile("###\\{\"coords\":\\[(-?\\d+)(\\.\\d+)\\,(\\s?)(-?\\d+)(\\.\\d+)\\]\\}###")

fun TextView.renderLinks(text: String, isClickable: Boolean = true) {
    val spannableString = SpannableString(text)

    // The three passes run in this order on one object, so the spans from all of them build up on
    // that same string.
    val stringWithLinks = spannableString.run {
        renderPhone(context).renderWeb(context).renderCoordinate(context)
    }

    setText(stringWithLinks)

    // A TextView does not pass taps to ClickableSpans without LinkMovementMethod; the set text is
    // compared with a span-free copy of the input, and null is set when taps are not wanted.
    movementMethod = if (isClickable && this.text != SpannableString(text)) {
        LinkMovementMethod.getInstance()
    } else {
        null
    }
}

fun TextView.renderPhone(text: String, isClickable: Boolean = true) {
    val spannableString = SpannableString(text)

    setText(spannableString.renderPhone(context))

    movementMethod = if (isClickable && this.text != SpannableString(text)) {
        LinkMovementMethod.getInstance()
    } else {
        null
    }
}

fun TextView.renderWeb(text: String, isClickable: Boolean = true) {
    val spannableString = SpannableString(text)

    setText(spannableString.renderWeb(context))

    movementMethod = if (isClickable && this.text != SpannableString(text)) {
        LinkMovementMethod.getInstance()
    } else {
        null
    }
}

fun TextView.renderCoordinate(text: String, isClickable: Boolean = true) {
    val spannableString = SpannableString(text)

    setText(spannableString.renderCoordinate(context))

    movementMethod = if (isClickable && this.text != SpannableString(text)) {
        LinkMovementMethod.getInstance()
    } else {
        null
    }
}

private fun SpannableString.renderPhone(context: Context): SpannableString {
    return renderText(this, PATTERN_PHONE) { phone ->
        val formattedPhone = Utils.getValidNumberPhone(phone)

        // The dial URI is the tel string resource followed by the number as normalised by Utils.
        val uri: Uri = Uri.parse(context.getString(R.string.tel) + formattedPhone)
        Intent(Intent.ACTION_DIAL).apply {
            data = uri
            // NEW_TASK lets the dial screen start from a context that is not an Activity; the
            // resolveActivity check skips the start when no app handles ACTION_DIAL.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            if (resolveActivity(context.packageManager) != null) {
                context.startActivity(this)
            }
        }
    }
}

private fun SpannableString.renderWeb(context: Context): SpannableString {
    return renderText(this, Patterns.WEB_URL) { text ->
        val url = if (text.contains(HTTP_PREFIX, ignoreCase = true).not()) {
            "$HTTP_PREFIX://" + text.trim()
        } else {
            text
        }

        Intent(Intent.ACTION_VIEW).apply {
            data = Uri.parse(url)
            context.startActivity(this)
        }
    }
}

private fun SpannableString.renderCoordinate(context: Context): SpannableString? {
    // When the drawable lookup yields null, no coordinate spans are added and null is returned in
    // place of the string.
    return context.getDrawableFromVector(R.drawable.arrow_f)?.let {
        // A tap passes the whole matched marker, including hashes and braces, to RoutePoint.
        renderImage(this, PATTERN_COORDINATE, it) { coordinate ->
            NavigatorManager.startNavigator(
                Core.getMainActivity() as Activity,
                RoutePoint(coordinate),
                false
            )
        }
    }
}

private fun renderText(
    spannableString: SpannableString,
    pattern: Pattern,
    onClickListener: (String) -> Unit
): SpannableString {
    val matcher = pattern.matcher(spannableString)
    while (matcher.find()) {
        object : ClickableSpan() {
            lateinit var text: String

            override fun onClick(widget: View) {
                onClickListener(text)
            }
        }.apply {
            // The matched text is copied into the span right away, because the matcher moves on at
            // the next find and group() would then return a different match.
            text = matcher.group()
        }.also { clickableSpan ->
            spannableString.setSpan(
                clickableSpan,
                matcher.start(),
                matcher.end(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }
    return spannableString
}

private fun renderImage(
    spannableString: SpannableString,
    pattern: Pattern,
    drawable: Drawable,
    onClickListener: (String) -> Unit
): SpannableString {
    val matcher = pattern.matcher(spannableString)
    while (matcher.find()) {
        // Each match gets its own ImageSpan, but all of them share one drawable.
        val imageSpan = ImageSpan(drawable)
        object : ClickableSpan() {
            lateinit var text: String

            override fun onClick(widget: View) {
                onClickListener(text)
            }
        }.apply {
            text = matcher.group()
        }.also { clickableSpan ->
            spannableString.setSpan(
                imageSpan,
                matcher.start(),
                matcher.end(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            // The clickable span covers the same range as the image, so tapping the arrow starts
            // navigation.
            spannableString.setSpan(
                clickableSpan,
                matcher.start(),
                matcher.end(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }
    return spannableString
}
