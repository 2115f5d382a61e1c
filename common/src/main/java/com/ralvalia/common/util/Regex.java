package com.ralvalia.common.util;

/**
 * A pattern that RegexUtil matches against the whole input.
 */
public interface Regex {

    String getRegex();
}
