/*
 * Stand-in for the easyfloat library's ShowPattern (not served by any registry here): when a float
 * window is shown. ALL_TIME keeps it over every app; the callers hide it themselves.
 */
package com.bytedance.easyfloat.enums;

public enum ShowPattern {
    ALL_TIME
}
