package garrevik.paradva.supervolume.seekbar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.PointF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin

/** The gauge runs clockwise from START_ANGLE over SWEEP_ANGLE degrees; the gap is at the bottom. */
private const val START_ANGLE = 135f
/**
 * Going from 135 through 270 degrees ends at 405, which is 45, so the 90-degree gap sits at the
 * bottom of the screen.
 */
private const val SWEEP_ANGLE = 270f

/** A round gauge-style seek bar: a track arc, a progress arc and a thumb, with progress 0..1. */
class GaugeSeekBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {

    /**
     * All three entities share this point, so setting it here moves them all together.
     */
    private val center = PointF()
    /**
     * The track always draws the full sweep, while the fill's sweep follows the progress.
     */
    private val track = ArcEntity(center, Color.parseColor("#37474F")).apply { sweep = SWEEP_ANGLE }
    private val fill = ArcEntity(center, Color.parseColor("#00E5FF"))
    private val thumb = ThumbEntity(center)
    private var current = 0f
    private var callback: ((Float) -> Unit)? = null

    val progress: Float
        get() = current

    fun setProgress(progress: Float) {
        // Values outside 0..1 are clamped, so 1.3 becomes 1.
        current = progress.coerceIn(0f, 1f)
        invalidate()
    }

    /**
     * The callback fires only for touches and never for setProgress.
     */
    fun setProgressChangedCallback(callback: (Float) -> Unit) {
        this.callback = callback
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        center.set(w / 2f, h / 2f)
        // The radius is 80% of half the smaller side, so 500x400 gives 160. This leaves room for
        // the stroke and the thumb.
        val radius = min(w, h) / 2f * 0.8f
        track.radius = radius
        fill.radius = radius
        thumb.radius = radius
    }

    override fun onDraw(canvas: Canvas) {
        // Both values come from the progress at draw time, so setProgress only has to invalidate.
        // At 0.5 the fill sweeps 135 degrees and the thumb sits at 270, the top.
        fill.sweep = SWEEP_ANGLE * current
        thumb.angle = START_ANGLE + SWEEP_ANGLE * current
        track.draw(canvas)
        fill.draw(canvas)
        thumb.draw(canvas)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // UP and CANCEL are consumed without changing anything. Returning true keeps the rest of
        // the gesture coming to this view.
        if (event.action != MotionEvent.ACTION_DOWN && event.action != MotionEvent.ACTION_MOVE) return true
        // On screen coordinates, where y points down, atan2 gives degrees clockwise from the right
        // in -180..180, the same frame as canvas arcs.
        val angle = Math.toDegrees(atan2(event.y - center.y, event.x - center.x).toDouble()).toFloat()
        // This shifts the gauge start to 0 and wraps into 0..360; the second modulo is needed
        // because % keeps the sign. For example, the top (-90) gives 135, which is progress 0.5.
        val onGauge = ((angle - START_ANGLE) % 360f + 360f) % 360f
        // A touch in the bottom gap goes to the nearer end of the gauge
        val value = if (onGauge <= SWEEP_ANGLE) onGauge / SWEEP_ANGLE
        else if (onGauge > (SWEEP_ANGLE + 360f) / 2f) 0f else 1f
        // The gap is split at 315 degrees: 300 snaps to 1 and 340 snaps to 0.
        setProgress(value)
        // The callback receives the clamped value.
        callback?.invoke(current)
        return true
    }
}

/** A part of the gauge drawn with one paint around the shared center. */
abstract class PaintedEntity(centerPosition: PointF, protected val paint: Paint) : DrawableEntity(centerPosition) {
    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}

/** An arc of the gauge, starting at START_ANGLE. */
class ArcEntity(centerPosition: PointF, color: Int) : PaintedEntity(centerPosition, Paint(Paint.ANTI_ALIAS_FLAG).apply {
    style = Paint.Style.STROKE
    /**
     * The stroke width is in raw pixels and does not scale with screen density.
     */
    strokeWidth = 18f
    strokeCap = Paint.Cap.ROUND
    this.color = color
}) {
    var radius = 0f
    var sweep = 0f

    override fun draw(canvas: Canvas) {
        // useCenter is false, so only the curved stroke is drawn, with no wedge to the center.
        canvas.drawArc(centerPosition.x - radius, centerPosition.y - radius,
            centerPosition.x + radius, centerPosition.y + radius, START_ANGLE, sweep, false, paint)
    }
}

/** The thumb: a dot on the gauge's circle at the progress angle. */
class ThumbEntity(centerPosition: PointF) : PaintedEntity(centerPosition, Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }) {
    var radius = 0f
    var angle = START_ANGLE

    override fun draw(canvas: Canvas) {
        val radians = Math.toRadians(angle.toDouble())
        // The dot sits on the arc's radius at the current angle, and its 16 px size does not scale
        // with the view.
        canvas.drawCircle(centerPosition.x + radius * cos(radians).toFloat(),
            centerPosition.y + radius * sin(radians).toFloat(), 16f, paint)
    }
}
