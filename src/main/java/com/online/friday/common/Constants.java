package com.online.friday.common;

public class Constants {
    /**
     * Titles of the main tabs. Page 0 is promotions, page 1 events.
     */
    public static final String[] MAIN_TAB_ITEMS = new String[]{"Khuy\u1ebfn m\u00e3i", "S\u1ef1 ki\u1ec7n"};
}
