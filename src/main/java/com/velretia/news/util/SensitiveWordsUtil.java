/*
 * Returns the first listed sensitive word found in the text, or "" when none matches; a null list
 * means the words stored by SharePreferencesUtil are used.
 */
package com.velretia.news.util;

/**
 * @Title: SensitiveWordsUtil.java
 * @Description: 敏感词过滤
 */
public class SensitiveWordsUtil {

    private static String[] strs;

    public static String check(String s, String[] str) {
        String sensitive = "";
        if (str == null) {
            // After the first non-null load the list is cached in strs and never reread; a null
            // load is retried on the next call.
            if (strs == null) {
                strs = SharePreferencesUtil.getSensitiveWords();
                str = strs;
            } else {
                str = strs;
            }
            if (str == null)
                return sensitive;
        }

        for (int i = 0; i < str.length; i++) {

            if (s.contains(str[i])) {
                sensitive = str[i];
                break;
            }

        }
        return sensitive;
    }

}
