/*
 * Base for drawables that keep a center point, which subclasses can read and reassign.
 */
package garrevik.paradva.supervolume.seekbar

import android.graphics.PointF
import android.graphics.drawable.Drawable

abstract class DrawableEntity(protected var centerPosition: PointF
) : Drawable()
