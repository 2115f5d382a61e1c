package com.ralvalia.cms.chunk.domain;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Data;

/**
 * ETL result message read as JSON from the etl result topic. It updates the etl record of the
 * chunk, and on state 3 (清洗成功) also the chunk's end time.
 */
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class EtlResult {

    /**
     * 区块ID，即etl记录的ID
     */
    private Long chunkId;

    /**
     * 清洗状态，取 {@link com.ralvalia.cms.enm.EtlState} 的 code
     */
    private Integer state;

    /**
     * 清洗结束时间
     */
    private Long endTime;

    /**
     * 失败原因
     */
    private String reason;
}
