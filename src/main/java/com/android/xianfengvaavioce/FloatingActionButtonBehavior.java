package com.android.xianfengvaavioce;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class FloatingActionButtonBehavior extends CoordinatorLayout.Behavior<FrameLayout> {

    public FloatingActionButtonBehavior(Context context, AttributeSet attributeSet){ /*context and attr are required by the system*/}

    /**
     * Ensure that the dependency view is SnackBar layout
     */
    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, FrameLayout child, View dependency) {
        // Only a Snackbar triggers onDependentViewChanged, so other siblings never move the
        // button.
        return dependency instanceof Snackbar.SnackbarLayout;
    }

    /**
     * As we are implementing a dependent Behavior this method will be called when the dependent view
     * (the SnackBar in this case) has changed
     */
    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, FrameLayout child, View dependency) {
        // Lifts the button by the visible part of the snackbar. Height 144 with translationY 0
        // gives -144, and translationY 144 (off screen) gives 0. The min caps this at 0, so the
        // button never moves down.
        float translationY = Math.min(0, dependency.getTranslationY() - dependency.getHeight());
        child.setTranslationY(translationY);
        return true;
    }
}
