package com.ralvalia.mq;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Data;

/**
 * Release state message read as JSON from the release result topic.
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class ReleaseMessage {

    /**
     * 数据重放计划ID
     */
    private Long releaseId;

    /**
     * 重放状态
     */
    private Integer state;

    /**
     * 状态时间
     */
    private Long timestamp;

    /**
     * 原因
     */
    private String reason;
}
