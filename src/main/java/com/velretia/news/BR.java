/*
 * Holds a single int constant, _all, set to 0, and nothing else.
 */
package com.velretia.news;

public class BR {
    public static final int _all = 0;
}
