/*
 * Formats distances and counts for feed list items. formatKm rounds a distance up to a plain
 * string with a cap. formatPopularityWithSizes and formatCountText take their text from
 * NumberUtils.formatNumber and build a Spannable. When the text contains a large-number unit, they
 * style its trailing characters with a relative size, a bold style and the span returned by
 * GlobalFunctionsLite.getDinCondBlackTypeface(). formatPopularity is the default-size entry point
 * for the popularity label.
 */
package com.bralefen.feed.list

import android.graphics.Typeface
import android.text.Spannable
import android.text.style.RelativeSizeSpan
import android.text.style.StyleSpan
import com.bralefen.GlobalFunctionsLite
import com.bralefen.utils.NumberUtils
import java.math.BigDecimal

fun formatKm(distance: Double, limit: Double): String {
    // Distances of 100 or more keep no decimals and smaller ones keep one, and ROUND_UP rounds
    // away from zero, so 12.34 gives "12.4km" and 123.2 gives "124km".
    val scale = if (distance >= 100.0) 0 else 1
    val value = BigDecimal.valueOf(distance).setScale(scale, BigDecimal.ROUND_UP).toPlainString() + "km"
    // Distances at or beyond the limit are shown as "<limit>km+"
    return if (limit > 1.0 && distance >= limit) {
        // The limit is truncated to an int, so limit 50.5 with distance 63 gives "50km+"; a limit
        // of 1.0 or less turns the cap off.
        limit.toInt().toString() + "km+"
    } else {
        value
    }
}

@JvmOverloads
fun formatPopularityWithSizes(
    popularity: Long,
    countTextSize: Float? = 3.4f * 0.25f,
    suffixTextSize: Float? = 3.0f * 0.25f
): CharSequence {
    val numberText = NumberUtils.formatNumber(popularity)
    val fullText = "$numberText 人气"
    val hasLargeUnit =
        numberText.contains(NumberUtils.TEN_THOUSAND) || numberText.contains(NumberUtils.HUNDRED_MILLION)
    return Spannable.Factory.getInstance().newSpannable(fullText).apply {
        // The unit spans cover the last TEN_THOUSAND.length characters of numberText, which come
        // just before the space and suffix in fullText.
        if (hasLargeUnit) {
            setSpan(
                RelativeSizeSpan(countTextSize ?: 3.4f * 0.25f),
                numberText.length - NumberUtils.TEN_THOUSAND.length,
                numberText.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            setSpan(
                StyleSpan(Typeface.BOLD),
                numberText.length - NumberUtils.TEN_THOUSAND.length,
                numberText.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            setSpan(
                GlobalFunctionsLite.getDinCondBlackTypeface(),
                numberText.length - NumberUtils.TEN_THOUSAND.length,
                numberText.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        // The last three characters are the " 人气" suffix
        setSpan(
            RelativeSizeSpan(suffixTextSize ?: 3.0f * 0.25f),
            fullText.length - 3,
            fullText.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        setSpan(
            GlobalFunctionsLite.getDinCondBlackTypeface(),
            fullText.length - 3,
            fullText.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
    }
}

fun formatPopularity(popularity: Long): CharSequence {
    return formatPopularityWithSizes(popularity)
}

fun formatCountText(count: Long): CharSequence {
    val countToText = NumberUtils.formatNumber(count)
    val result: CharSequence
    // Counts without a large unit show the raw digits of count with only the typeface span;
    // otherwise the formatted text gets its trailing characters scaled to 0.75, bolded and given
    // the typeface span.
    if (!countToText.contains(NumberUtils.TEN_THOUSAND) && !countToText.contains(NumberUtils.HUNDRED_MILLION)) {
        result =
            Spannable.Factory.getInstance().newSpannable(count.toString()).apply {
                setSpan(
                    GlobalFunctionsLite.getDinCondBlackTypeface(),
                    0,
                    countToText.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
    } else {
        result = Spannable.Factory.getInstance().newSpannable(countToText).apply {
            setSpan(RelativeSizeSpan(0.75f), countToText.length - NumberUtils.TEN_THOUSAND.length, countToText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(StyleSpan(Typeface.BOLD), countToText.length - NumberUtils.TEN_THOUSAND.length, countToText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(GlobalFunctionsLite.getDinCondBlackTypeface(), countToText.length - NumberUtils.TEN_THOUSAND.length, countToText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
    return result
}
