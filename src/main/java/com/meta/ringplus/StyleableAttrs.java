package com.meta.ringplus;

// Attribute sets read with obtainStyledAttributes; ids ascending, as that call needs.
public class StyleableAttrs {
    public static class Styleable {
        // Ftime: index 0 city, index 1 time-zone id
        public static final int[] ftime = {R.attr.city, R.attr.time_zone};
    }
}
