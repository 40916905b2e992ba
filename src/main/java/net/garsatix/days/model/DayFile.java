/*
 * Holds one day's stored fields as public values; getFileTitle returns the date number followed by
 * a space.
 */
package net.garsatix.days.model;

@SuppressWarnings("SpellCheckingInspection")
public class DayFile {
    public int date;
    public String memo;
    public int style_id;
    public int sequence;
    public int notification;

    public String getFileTitle() {
        return date + " ";
    }
}
