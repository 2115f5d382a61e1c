package com.ralvalia.common.util.excel;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a field as a sheet column for ExcelUtils.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ExcelColumn {

    /**
     * 表头名称; reading matches the header row against it.
     */
    String value();

    /**
     * 列序号(从0开始). When two fields share a col, the columns follow col and then declaration
     * order instead.
     */
    int col();
}
