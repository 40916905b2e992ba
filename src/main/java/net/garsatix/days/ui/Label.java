/*
 * Analytics label names; each constant's name is sent as the event label.
 */
package net.garsatix.days.ui;

public enum Label {
    style, ok, cancel, options, new_day, input_day, notification, day, day_option_background, day_edit, day_delete, appwidget, startOne, fixedOnStatusBar
}
