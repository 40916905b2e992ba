/*
 * Callbacks the day form raises when the date row or a style item is tapped.
 */
package net.garsatix.days.ui;

interface DayFormListener {

    void showDatePicker();

    void selectStyle(int position);

}
