// Stand-in for ZLoading's animation types (not served): the one type the app asks for.
package com.zyao89.view.zloading;

public enum Z_TYPE {
    SNAKE_CIRCLE
}
