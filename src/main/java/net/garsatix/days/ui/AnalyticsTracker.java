/*
 * Contract for reporting one analytics event as a category, an action, a label and an optional
 * value.
 */
package net.garsatix.days.ui;

public interface AnalyticsTracker {
    public void track(String category, String action, String label, Long value);
}
