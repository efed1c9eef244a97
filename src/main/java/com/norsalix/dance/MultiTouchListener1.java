/*
 * Turns touches on a photo layer into moves, scales and rotations of that layer, and records the
 * touched layer in BlendActivity's static fields for the opacity control. ACTION_DOWN selects the
 * layer and saves a drag anchor. A second finger switches to pinch mode, which scales and rotates
 * relative to the values saved when that finger landed. Lifting one of two fingers goes back to
 * dragging from the remaining finger. Gesture state is kept in the fields between events.
 */
package com.norsalix.dance;

import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Set on each photo layer BlendActivity adds (child 0: the source picture, child 1: the softened
 * overlay). A touch makes the layer the selected one; one finger moves it, two fingers scale and
 * rotate it.
 */
public class MultiTouchListener1 implements View.OnTouchListener {

    /**
     * Finger position and view translation when the current drag began, in parent coordinates;
     * each move adds the finger's offset from downX, downY to startTx, startTy.
     */
    private float downX, downY, startTx, startTy;
    /**
     * Finger spacing, finger angle, scale and rotation when the pinch began; each move applies the
     * pinch relative to these, not step by step.
     */
    private float startSpacing, startAngle, startScale, startRotation;
    private boolean twoFingers;

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                select((ViewGroup) view);
                startDrag(view, event, 0);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    float[] p = points(view, event);
                    startSpacing = spacing(p);
                    startAngle = angle(p);
                    startScale = view.getScaleX();
                    startRotation = view.getRotation();
                    // Two fingers on the same spot give zero spacing; leaving pinch mode off then
                    // avoids dividing by zero in ACTION_MOVE.
                    twoFingers = startSpacing > 0;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (twoFingers && event.getPointerCount() >= 2) {
                    float[] p = points(view, event);
                    // Example: fingers 200 px apart at scale 1 that spread to 300 px give scale
                    // 1.5; both axes get the same value, so the picture keeps its shape.
                    float scale = startScale * spacing(p) / startSpacing;
                    view.setScaleX(scale);
                    view.setScaleY(scale);
                    view.setRotation(startRotation + angle(p) - startAngle);
                } else if (!twoFingers) {
                    float[] p = points(view, event);
                    view.setTranslationX(startTx + p[0] - downX);
                    view.setTranslationY(startTy + p[1] - downY);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The count still includes the finger being lifted, so 2 means one finger will
                // remain; lifts while three or more fingers are down are ignored.
                if (event.getPointerCount() == 2) {
                    // Go on dragging with the finger that stays down, from where it is now.
                    twoFingers = false;
                    startDrag(view, event, event.getActionIndex() == 0 ? 1 : 0);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                twoFingers = false;
                break;
        }
        // Consuming every event keeps the rest of the gesture coming to this view.
        return true;
    }

    private void select(ViewGroup layer) {
        // Expects the layer to be a ViewGroup whose child 1 is an ImageView and whose child 0 is
        // an ImageView showing a BitmapDrawable; any other layout throws ClassCastException.
        BlendActivity.selectedImageView = (ImageView) layer.getChildAt(1);
        ImageView source = (ImageView) layer.getChildAt(0);
        BlendActivity.effectBitmap = ((BitmapDrawable) source.getDrawable()).getBitmap();
        BlendActivity.opacitySeekbar.setEnabled(true);
    }

    private void startDrag(View view, MotionEvent event, int index) {
        float[] p = points(view, event);
        downX = p[2 * index];
        downY = p[2 * index + 1];
        startTx = view.getTranslationX();
        startTy = view.getTranslationY();
    }

    /** Pointer positions in the parent's coordinates, which stay put as the view moves. */
    private static float[] points(View view, MotionEvent event) {
        int count = Math.min(event.getPointerCount(), 2);
        float[] p = new float[4];
        for (int i = 0; i < count; i++) {
            p[2 * i] = event.getX(i);
            p[2 * i + 1] = event.getY(i);
        }
        // With one finger down, the second pair stays zero and is mapped too; only spacing and
        // angle read it.
        view.getMatrix().mapPoints(p);
        return p;
    }

    private static float spacing(float[] p) {
        return (float) Math.hypot(p[2] - p[0], p[3] - p[1]);
    }

    private static float angle(float[] p) {
        return (float) Math.toDegrees(Math.atan2(p[3] - p[1], p[2] - p[0]));
    }
}
