package com.ralvalia.cms.chunk.domain;

import lombok.Data;

@Data
public class ChunkRelease {

    private Integer submitLimit;
    private Long epoch;
    private Long endTime;
    private Long fireTime;

    public Integer getSubmitLimit() {
        return submitLimit;
    }

    public Long getEpoch() {
        return epoch;
    }

    public Long getEndTime() {
        return endTime;
    }

    public Long getFireTime() {
        return fireTime;
    }

    public void setSubmitLimit(Integer submitLimit) {
        this.submitLimit = submitLimit;
    }

    public void setEpoch(Long epoch) {
        this.epoch = epoch;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public void setFireTime(Long fireTime) {
        this.fireTime = fireTime;
    }
}
