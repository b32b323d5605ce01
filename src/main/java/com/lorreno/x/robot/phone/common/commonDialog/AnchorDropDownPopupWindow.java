/*
 * Drop-down pop-up whose subclass supplies the content. The constructor calls onCreateView and
 * then onViewCreated before it returns, so fields a subclass assigns in its own constructor or
 * field initializers are not yet set while those hooks run. The window spans full width, wraps its
 * height and is focusable. Showing it through showAsDropDown reports onWindowUncollapse, and every
 * dismissal reports onWindowCollapse.
 */
package com.lorreno.x.robot.phone.common.commonDialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

/**
 * Pop-up window that drops down below an anchor view; the collapse listener hears when it opens
 * and when it closes. Its content is built when the window is made, through onCreateView and then
 * onViewCreated.
 */
public abstract class AnchorDropDownPopupWindow extends PopupWindow {

    public interface CollapseListener {
        void onWindowCollapse();

        void onWindowUncollapse();
    }

    /**
     * Null means no reports are made.
     */
    private CollapseListener mCollapseListener;

    public AnchorDropDownPopupWindow(Context context) {
        super(context);
        // The FrameLayout gives inflation a parent for layout params.
        View contentView = onCreateView(LayoutInflater.from(context), new FrameLayout(context));
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // A non-null background lets touches outside close the window on older Android versions;
        // transparent keeps the content's own look.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        onViewCreated(contentView, context);
        // Set on super here; a later setOnDismissListener call by a caller replaces this listener
        // and the collapse report stops.
        super.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if (mCollapseListener != null) {
                    mCollapseListener.onWindowCollapse();
                }
            }
        });
    }

    public abstract View onCreateView(LayoutInflater inflater, ViewGroup viewContainer);

    public abstract void onViewCreated(View contentView, Context context);

    public void setCollapseListener(CollapseListener collapseListener) {
        mCollapseListener = collapseListener;
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        // The uncollapse report comes after the window is already shown.
        super.showAsDropDown(anchor, xoff, yoff, gravity);
        if (mCollapseListener != null) {
            mCollapseListener.onWindowUncollapse();
        }
    }
}
