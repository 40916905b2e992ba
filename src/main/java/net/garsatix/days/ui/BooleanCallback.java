/*
 * Callback that receives a single true or false outcome.
 */
package net.garsatix.days.ui;

public interface BooleanCallback {
    public void onResult(boolean result);
}
