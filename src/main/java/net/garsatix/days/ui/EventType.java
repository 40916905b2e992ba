/*
 * Analytics action names; each constant's name is sent as the event action.
 */
package net.garsatix.days.ui;

public enum EventType {
    item_select, button_click, check_change, back_press, date_set, button_long_click
}
