/*
 * Analytics event categories; each constant's name is sent as the category string.
 */
package net.garsatix.days.ui;

public enum Category {
    ui_action,
}
