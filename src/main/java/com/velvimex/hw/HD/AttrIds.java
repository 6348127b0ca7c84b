/*
 * Groups constant int arrays with index constants that name each of their slots: for every array,
 * NAME_x = i means entry i of NAME. Nothing here is computed; arrays and indices are fixed and
 * must stay in step, since inserting or reordering an array entry silently shifts what every later
 * index selects. The final outer class and nested static class hold only constants.
 */
package com.velvimex.hw.HD;

public final class AttrIds {


    /**
     * Each array is followed by its indices, numbered from 0 in array order with no gaps.
     */
    public static final class Styleable {
        /**
         * Four entries, so indices run 0 to 3; PageIndicator_itemDrawable = 3 reads 0x7f010003,
         * the last.
         */
        public static final int[] PageIndicator = { 0x7f010000, 0x7f010001,
                0x7f010002, 0x7f010003 };
        public static final int PageIndicator_currentPage = 0;
        public static final int PageIndicator_totalPages = 1;
        public static final int PageIndicator_isMultiSelect = 2;
        public static final int PageIndicator_itemDrawable = 3;
        /**
         * Indices 0 to 3 map to 0x7f010004 through 0x7f010007.
         */
        public static final int[] PullToRefresh = { 0x7f010004, 0x7f010005,
                0x7f010006, 0x7f010007 };
        public static final int PullToRefresh_adapterViewBackground = 0;
        public static final int PullToRefresh_headerBackground = 1;
        public static final int PullToRefresh_headerTextColor = 2;
        public static final int PullToRefresh_mode = 3;
        /**
         * Slot 0 lies outside the run of consecutive values the other entries continue:
         * RecyclerView_android_orientation reads 0x010100c4, while indices 1 to 4 read 0x7f010008
         * to 0x7f01000b.
         */
        public static final int[] RecyclerView = { 0x010100c4, 0x7f010008,
                0x7f010009, 0x7f01000a, 0x7f01000b };
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_layoutManager = 1;
        public static final int RecyclerView_spanCount = 2;
        public static final int RecyclerView_reverseLayout = 3;
        public static final int RecyclerView_stackFromEnd = 4;
        /**
         * A one-entry array; its only index is 0.
         */
        public static final int[] RefreshableListView = { 0x7f01000c };
        public static final int RefreshableListView_setting_listView_mode = 0;
        /**
         * Nineteen entries, 0x7f01000d to 0x7f01001f, matched by indices 0 to 18; adding one means
         * appending both the value and an index 19.
         */
        public static final int[] WheelPicker = { 0x7f01000d, 0x7f01000e,
                0x7f01000f, 0x7f010010, 0x7f010011, 0x7f010012, 0x7f010013,
                0x7f010014, 0x7f010015, 0x7f010016, 0x7f010017, 0x7f010018,
                0x7f010019, 0x7f01001a, 0x7f01001b, 0x7f01001c, 0x7f01001d,
                0x7f01001e, 0x7f01001f };
        public static final int WheelPicker_wheel_data = 0;
        public static final int WheelPicker_wheel_selected_item_position = 1;
        public static final int WheelPicker_wheel_item_text_size = 2;
        public static final int WheelPicker_wheel_item_text_color = 3;
        public static final int WheelPicker_wheel_selected_item_text_color = 4;
        public static final int WheelPicker_wheel_same_width = 5;
        public static final int WheelPicker_wheel_maximum_width_text = 6;
        public static final int WheelPicker_wheel_maximum_width_text_position = 7;
        public static final int WheelPicker_wheel_visible_item_count = 8;
        public static final int WheelPicker_wheel_item_space = 9;
        public static final int WheelPicker_wheel_cyclic = 10;
        public static final int WheelPicker_wheel_indicator = 11;
        public static final int WheelPicker_wheel_indicator_color = 12;
        public static final int WheelPicker_wheel_indicator_size = 13;
        public static final int WheelPicker_wheel_curtain = 14;
        public static final int WheelPicker_wheel_curtain_color = 15;
        public static final int WheelPicker_wheel_atmospheric = 16;
        public static final int WheelPicker_wheel_curved = 17;
        public static final int WheelPicker_wheel_item_align = 18;
        /**
         * Three entries; XRefreshView_autoRefresh = 2 selects 0x7f010022.
         */
        public static final int[] XRefreshView = { 0x7f010020, 0x7f010021,
                0x7f010022 };
        public static final int XRefreshView_isHeightMatchParent = 0;
        public static final int XRefreshView_isWidthMatchParent = 1;
        public static final int XRefreshView_autoRefresh = 2;
        /**
         * Ten entries for indices 0 to 9, continuing the ascending sequence of the earlier arrays
         * up to 0x7f01002c.
         */
        public static final int[] ZCalendarCardPicker = { 0x7f010023,
                0x7f010024, 0x7f010025, 0x7f010026, 0x7f010027, 0x7f010028,
                0x7f010029, 0x7f01002a, 0x7f01002b, 0x7f01002c };
        public static final int ZCalendarCardPicker_calendar_card_selected_circle_color = 0;
        public static final int ZCalendarCardPicker_calendar_card_selected_text_color = 1;
        public static final int ZCalendarCardPicker_calendar_card_year_month_title_color = 2;
        public static final int ZCalendarCardPicker_calendar_card_week_text_color = 3;
        public static final int ZCalendarCardPicker_calendar_card_line_color = 4;
        public static final int ZCalendarCardPicker_calendar_card_today_text_color = 5;
        public static final int ZCalendarCardPicker_calendar_card_today_circle_color = 6;
        public static final int ZCalendarCardPicker_calendar_card_past_next_day_text_color = 7;
        public static final int ZCalendarCardPicker_calendar_card_curr_month_text_color = 8;
        public static final int ZCalendarCardPicker_calendar_card_unreach_day_text_color = 9;
    }
}
