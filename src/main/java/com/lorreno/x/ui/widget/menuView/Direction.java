/*
 * The four pad directions, plus UNKNOWN for a finger lift or when no direction is selected.
 */
package com.lorreno.x.ui.widget.menuView;

public enum Direction {
    LEFT,
    TOP,
    RIGHT,
    DOWN,
    UNKNOWN,
}
