package com.ralvalia.cms.competition.util;

import lombok.Data;

/**
 * One entry of a season's scriptArgs JSON list: {"key": ..., "value": ...}.
 */
@Data
public class ScriptCustomParam {

    private String key;

    private Object value;
}
