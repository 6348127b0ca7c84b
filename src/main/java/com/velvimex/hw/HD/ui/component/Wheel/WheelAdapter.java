package com.velvimex.hw.HD.ui.component.Wheel;

import java.util.ArrayList;
import java.util.List;

/**
 * The numbers a WheelView shows: either the given list, or every number from min to max
 * written with a format such as "%02d".
 */
public class WheelAdapter {

    private final List<Integer> values;
    private final String format;

    public WheelAdapter(List<Integer> values) {
        this.values = values;
        this.format = null;
    }

    public WheelAdapter(int min, int max, String format) {
        this.values = new ArrayList<Integer>();
        for (int value = min; value <= max; value++) {
            values.add(value);
        }
        this.format = format;
    }

    public int getItemsCount() {
        return values.size();
    }

    public String getItem(int index) {
        if (index < 0 || index >= values.size()) {
            return null;
        }
        int value = values.get(index);
        return format != null ? String.format(format, value) : String.valueOf(value);
    }
}
