/*
 * Splits a joined list-item line back into its pieces.
 */
package com.taldalin.gather.utils;

import java.util.regex.Pattern;

/**
 * 字符串格式：列表项底部一行的几段文字（如原价与现价）用 BOTTOM_STRING_DIVIDER 连成一个字符串。
 */
public class StringFormatUtils {

    public static final String BOTTOM_STRING_DIVIDER = "|";

    /**
     * 按分隔符原样切开（分隔符不是正则表达式），text 为 null 时返回 null。
     */
    public static String[] StringToArray(String text, String divider) {
        if (text == null) {
            return null;
        }
        // Pattern.quote makes "|" literal, so "10|8" gives ["10","8"]; split drops trailing empty
        // pieces.
        return text.split(Pattern.quote(divider));
    }
}
