// Stand-in for com.willy.ratingbar.ScaleRatingBar, which no registry serves: five stars in a row,
// as many filled as the rating rounds to, the rest drawn empty.
package com.willy.ratingbar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin

/**
 * This stub never reads attrs, so five stars, fixed colours and a 16dp size hold whatever the
 * layout sets, unlike the library, which reads its own XML attributes for these; it also fills
 * only whole stars and takes no touch input.
 */
class ScaleRatingBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {
    var rating: Float = 0f
        set(value) {
            field = value
            invalidate()
        }

    private val filled = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.rgb(0xFF, 0x5F, 0x5F) }
    private val empty = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.rgb(0xDD, 0xDD, 0xDD) }
    private val star = Path()

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val size = (16 * resources.displayMetrics.density).toInt()
        setMeasuredDimension(resolveSize(size * 5, widthMeasureSpec), resolveSize(size, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        val cell = minOf(width / 5f, height.toFloat())
        star.reset()
        // ten points, outer and inner in turn, from the top
        for (i in 0 until 10) {
            val radius = if (i % 2 == 0) cell / 2 else cell / 5
            val angle = Math.PI * (i / 5.0 - 0.5)
            val x = cell / 2 + radius * cos(angle).toFloat()
            val y = cell / 2 + radius * sin(angle).toFloat()
            if (i == 0) star.moveTo(x, y) else star.lineTo(x, y)
        }
        star.close()
        val count = rating.roundToInt()
        for (i in 0 until 5) {
            canvas.drawPath(star, if (i < count) filled else empty)
            canvas.translate(cell, 0f)
        }
    }
}
