/*
 * Stops one view's window-content-changed accessibility events by installing a delegate on its
 * parent that rejects them, letting all other events pass.
 */
package com.android.xianfengvaavioce.list;

import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;

/**
 * 屏蔽content changed
 */

public class ContentChangedFilter extends View.AccessibilityDelegate {

    private View mView;

    /**
     * Call after the view is attached; a null parent makes this throw, and any delegate the parent
     * had is replaced.
     */
    public static void addToParent(View v) {
        View parent = (View) v.getParent();
        parent.setAccessibilityDelegate(new ContentChangedFilter(v));
    }

    private ContentChangedFilter(View view) {
        super();
        mView = view;
    }

    @Override
    public boolean onRequestSendAccessibilityEvent(ViewGroup host, View child, AccessibilityEvent event) {
        if(child==mView && event.getEventType()== AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED){
            return false;
        }
        return super.onRequestSendAccessibilityEvent(host, child, event);
    }
}
