/*
 * Two checks a view answers: can it be pulled down, and can it be pulled up.
 */
package com.welvalix;

public interface Pullable {
    /**
     * 判断是否可以下拉
     */
    boolean canPullDown();

    /**
     * 判断是否可以上拉
     */
    boolean canPullUp();
}
