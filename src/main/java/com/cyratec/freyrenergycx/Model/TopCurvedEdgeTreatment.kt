/*
 * Draws the top edge of a Material shape as a straight line with a rounded cradle cut below it for
 * a floating button. The constructor sets the margin, corner radius and depth. fabDiameter and
 * horizontalOffset start at zero and are set later. getEdgePath uses them and the interpolation
 * value to trace the left edge, a corner arc, the cradle arc, another corner arc and the right
 * edge.
 */
package com.cyratec.freyrenergycx.Model

import com.google.android.material.shape.EdgeTreatment
import com.google.android.material.shape.ShapePath

class TopCurvedEdgeTreatment(var fabCradleMargin: Float, var fabCradleRoundedCornerRadius: Float, var cradleVerticalOffset: Float) :
        EdgeTreatment() {
    /**
     * While this is zero, getEdgePath draws a plain straight edge with no cradle.
     */
    var fabDiameter: Float = 0.toFloat()

    /**
     * Added to the midpoint of the edge, so positive values move the cradle toward the end of the
     * edge.
     */
    var horizontalOffset: Float = 0.toFloat()

    init {
        if (cradleVerticalOffset < 0) {
            throw IllegalArgumentException("cradleVerticalOffset must be positive.")
        }
    }

    override fun getEdgePath(length: Float, interpolation: Float, shapePath: ShapePath) {
        if (fabDiameter == 0f) {
            shapePath.lineTo(length, 0f)
            return
        }

        // Only 15% of the margin widens the cradle; for example, diameter 56 with margin 10 gives
        // 57.5.
        val fabOuterDiameter = fabDiameter + fabCradleMargin * .15f
        val cornerRadius = interpolation * fabCradleRoundedCornerRadius
        val cradleMidpoint = length / 2 + horizontalOffset
        // With outer diameter 57.5, offset 0 and interpolation 0.5, the arc centre sits at 14.375
        // above the edge.
        val cradleArcCenterYPosition = (1 - interpolation) * (fabOuterDiameter / 2) + interpolation * (cradleVerticalOffset)
        var cradleShapeRatio = cradleArcCenterYPosition / (fabOuterDiameter / 2)

        // The cradle is flat once its center reaches the FAB radius.
        if (cradleShapeRatio >= 1.0) {
            shapePath.lineTo(length, 0f);
            return
        }
        val fabAndRadiusSum = fabOuterDiameter / 2 + cornerRadius

        val verticalDistanceBetweenFabAndCurve =
            cradleArcCenterYPosition + cornerRadius

        // Uses Pythagoras: the distance between the cradle centre and a corner-arc centre is the
        // sum of their radii, which gives the horizontal gap to each corner-arc centre.
        val horizontalDistanceBetweenFabAndCurve =
            Math.sqrt((fabAndRadiusSum * fabAndRadiusSum - verticalDistanceBetweenFabAndCurve * verticalDistanceBetweenFabAndCurve).toDouble())
                .toFloat()

        val cradlePoint1X = cradleMidpoint - horizontalDistanceBetweenFabAndCurve
        val cradlePoint2X = cradleMidpoint + horizontalDistanceBetweenFabAndCurve

        // Each corner arc sweeps this angle, and the cradle arc sweeps the span left between the
        // two tangent points.
        val angle =
            Math.toDegrees(
                Math.atan(horizontalDistanceBetweenFabAndCurve / verticalDistanceBetweenFabAndCurve.toDouble())
            ).toFloat()
        val midpointToCurveAngle = 90 - angle


        // Draw the left horizontal edge.
        shapePath.lineTo(cradlePoint1X - cornerRadius, 0f)

        // Draw the arc that connects the curve to the horizontal edge on the left side.
        shapePath.addArc(
            cradlePoint1X - cornerRadius,
            0f,
            cradlePoint1X + cornerRadius,
            2 * cornerRadius,
            270f,
            angle
        )

        // Draw the cradle curve.
        shapePath.addArc(
            cradleMidpoint - fabOuterDiameter / 2,
            -fabOuterDiameter / 2 - cradleArcCenterYPosition,
                cradleMidpoint + fabOuterDiameter / 2,
            fabOuterDiameter / 2 - cradleArcCenterYPosition,
            180 - midpointToCurveAngle,
            2 * midpointToCurveAngle - 180
        )

        // Draw the arc that connects the curve to the horizontal edge on the right side.
        shapePath.addArc(
            cradlePoint2X - cornerRadius,
            0f,
            cradlePoint2X + cornerRadius,
            2 * cornerRadius,
            270f - angle,
            angle
        )

        // Draw the right horizontal edge.
        shapePath.lineTo(length, 0f)
    }
}
