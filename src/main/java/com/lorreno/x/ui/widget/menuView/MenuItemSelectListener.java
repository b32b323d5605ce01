/*
 * Callback that receives a chosen Direction; RoundMenuView calls it on a press, on a triangle
 * change and on each repeat.
 */
package com.lorreno.x.ui.widget.menuView;

public interface MenuItemSelectListener {
    public void onMenuItemSelect(Direction direction);
}
