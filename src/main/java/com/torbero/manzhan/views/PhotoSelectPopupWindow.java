/*
 * Builds a full-screen popup from the alert_dialog layout. Its take-photo and pick-photo buttons
 * share the caller's click listener, while cancel and any release outside pop_layout dismiss it.
 * All setup happens in the constructor, so the caller only has to show the window.
 */
package com.torbero.manzhan.views;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.torbero.manzhan.R;

/**
 * Bottom menu to take a photo or pick one (layout alert_dialog). The two choices go to the
 * caller's listener; cancel, or a tap outside pop_layout, closes the menu.
 */
public class PhotoSelectPopupWindow extends PopupWindow {

    /**
     * Root of the inflated layout. The touch listener uses it both as the surface that gets
     * touches and as the coordinate frame for pop_layout's bounds.
     */
    private final View menuView;

    public PhotoSelectPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        // Inflated with a null parent, so the root's own layout_* attributes are not applied; the
        // window's MATCH_PARENT size decides its extent instead.
        menuView = LayoutInflater.from(context).inflate(R.layout.alert_dialog, null);
        // Both photo buttons get the same listener, which receives the clicked view and so can
        // tell them apart by id. The popup does not dismiss itself for these two.
        menuView.findViewById(R.id.btn_take_photo).setOnClickListener(itemsOnClick);
        menuView.findViewById(R.id.btn_pick_photo).setOnClickListener(itemsOnClick);
        menuView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        setContentView(menuView);
        // Filling the screen lets the dimmed background cover everything, and every tap outside
        // the buttons lands on menuView for the outside check below.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Focusable so the window, not the activity beneath it, receives key events such as back.
        setFocusable(true);
        // half-transparent black behind the menu
        setBackgroundDrawable(new ColorDrawable(0x80000000));

        // Only touches that no child button consumes reach here. Only the release point decides,
        // so a press that starts inside and ends outside pop_layout still dismisses.
        menuView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    View popLayout = menuView.findViewById(R.id.pop_layout);
                    Rect menuRect = new Rect();
                    // getDrawingRect gives pop_layout's bounds in its own coordinates, while the
                    // event is relative to menuView. The rect must therefore be shifted into
                    // menuView's frame before the contains check.
                    popLayout.getDrawingRect(menuRect);
                    // When pop_layout is deeper than the root, the offset call adds each
                    // ancestor's position. Example: pop_layout placed 800 px down turns a rect top
                    // of 0 into 800.
                    if (popLayout != menuView) {
                        ((ViewGroup) menuView).offsetDescendantRectToMyCoords(popLayout, menuRect);
                    }
                    if (!menuRect.contains((int) event.getX(), (int) event.getY())) {
                        dismiss();
                    }
                }
                // Returning true for ACTION_DOWN is what makes the later ACTION_UP of the same
                // gesture arrive here.
                return true;
            }
        });
    }
}
