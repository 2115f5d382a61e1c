/*
 * Path-variable patterns: a 19-digit id, a numeric page and a one-to-three-digit size.
 */
package com.ralvalia.common.regex;

public interface DefaultRegex {

    String ID_REG = "^\\d{19}$";
    String ID = "{id:" + ID_REG + "}";

    String PAGE_REG = "^\\d+$";
    String SIZE_REG = "^\\d{1,3}$";

    String PAGINATION = "{page:" + PAGE_REG + "}/{size:" + SIZE_REG + "}";
}
