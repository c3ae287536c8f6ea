/*
 * Part of the stand-in for the circle progress view library (see CircleProgressView): told each
 * value of an animated progress change, and its end.
 */
package com.eralp.circleprogressview;

public interface ProgressAnimationListener {
    void onValueChanged(float value);

    void onAnimationEnd();
}
