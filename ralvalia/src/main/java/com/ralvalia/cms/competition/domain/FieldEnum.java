/*
 * Maps an incoming field name to a column name. Any name that does not match falls back to
 * DEFAULT, which maps to "update_time".
 */
package com.ralvalia.cms.competition.domain;

public enum FieldEnum {
    END("end", "end"),
    BONUS("reward", "bonus"),
    TEAM("team", "size"),
    DEFAULT("default", "update_time"),

    ;

    private final String field;
    private final String col;

    FieldEnum(String field, String col) {
        this.field = field;
        this.col = col;
    }

    public String getField() {
        return this.field;
    }

    public String getCol() {
        return this.col;
    }

    /**
     * Matching uses the field name, not the column: "reward" gives BONUS with column "bonus",
     * while "size" or null gives DEFAULT.
     */
    public static FieldEnum ofField(String field) {
        for (FieldEnum instance : values()) {
            if (instance.getField().equals(field)) {
                return instance;
            }
        }
        return FieldEnum.DEFAULT;
    }
}
