/*
 * Tests whether the whole input matches a Regex's pattern, giving false for null or blank input.
 */
package com.ralvalia.common.util;

import java.util.regex.Pattern;

import org.springframework.util.StringUtils;

public class RegexUtil {

    public static boolean matches(Regex regex, String input) {
        if (!StringUtils.hasText(input)) return false;
        return Pattern.matches(regex.getRegex(), input);
    }


}
