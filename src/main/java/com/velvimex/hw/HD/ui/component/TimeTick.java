package com.velvimex.hw.HD.ui.component;

/**
 * One hour mark of the time bar: a time of day and its horizontal position in pixels. The
 * position wraps around inside the set range, which spans the width of one day, so a mark that
 * leaves one end of the day comes back at the other (00:00 then stands at 24:00).
 */
class TimeTick {

    private int position;
    private int seconds;
    private float rangeStart;
    private float rangeEnd;

    /**
     * seconds counts from midnight; 3600 is 01:00.
     */
    TimeTick(int position, int seconds) {
        this.position = position;
        this.seconds = seconds;
    }

    public void setRange(float start, float end) {
        rangeStart = start;
        rangeEnd = end;
    }

    /**
     * Stores the position moved into [start, end) by whole range widths. An empty range keeps it
     * as given.
     */
    public void setPosition(int position) {
        float width = rangeEnd - rangeStart;
        if (width > 0) {
            float offset = (position - rangeStart) % width;
            if (offset < 0) {
                offset += width;
            }
            position = (int) (rangeStart + offset);
        }
        this.position = position;
    }

    public int getPosition() {
        return position;
    }

    public int getHour() {
        return seconds / 3600;
    }

    public int getMinute() {
        return seconds % 3600 / 60;
    }

    public int getSecond() {
        return seconds % 60;
    }

    /**
     * "HH:mm", for example "09:00".
     */
    public String getLabel() {
        return String.format("%02d:%02d", getHour(), getMinute());
    }

    /**
     * Whether the position lies between left and right, both included.
     */
    public boolean isInRange(int left, int right) {
        return position >= left && position <= right;
    }
}
