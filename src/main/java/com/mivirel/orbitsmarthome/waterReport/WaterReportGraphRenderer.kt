/*
 * Renders bar chart X-axis labels that may span several lines. Each label is split on newlines.
 * The first line is drawn in bold at size 32, and each later line is drawn below it with the
 * axis's normal label paint.
 */
package com.mivirel.orbitsmarthome.waterReport

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import com.github.mikephil.charting.charts.BarChart
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.renderer.XAxisRenderer
import com.github.mikephil.charting.utils.MPPointF
import com.github.mikephil.charting.utils.Transformer
import com.github.mikephil.charting.utils.Utils
import com.github.mikephil.charting.utils.ViewPortHandler

class WaterReportGraphRenderer(
    private val chart: BarChart,
    handler: ViewPortHandler,
    axis: XAxis,
    transformer: Transformer
) : XAxisRenderer(
    handler,
    axis,
    transformer
) {
    override fun drawLabel(
        c: Canvas,
        formattedLabel: String?,
        x: Float,
        y: Float,
        anchor: MPPointF,
        angleDegrees: Float
    ) {
        // A null label skips the multi-line drawing and is drawn by the base renderer.
        formattedLabel?.let {
            val lines = formattedLabel.split("\n")
            // The paint is copied so that the bold font and size do not change mAxisLabelPaint,
            // which the following lines still use.
            val labelPaint = Paint(mAxisLabelPaint)
            labelPaint.typeface = Typeface.DEFAULT_BOLD
            labelPaint.textSize = 32f
            Utils.drawXAxisValue(c, lines[0], x, y, labelPaint, anchor, angleDegrees)
            // The offset steps by the bold line's 32 size, so "Mon\n12" draws "Mon" at y and "12"
            // at y+32, and a third line would go at y+64.
            lines.drop(1).forEachIndexed { i, gLabel ->
                Utils.drawXAxisValue(
                    c,
                    gLabel,
                    x,
                    y + labelPaint.textSize * (i + 1),
                    mAxisLabelPaint,
                    anchor,
                    angleDegrees
                )
            }
        } ?: super.drawLabel(c, formattedLabel, x, y, anchor, angleDegrees)
    }
}
