package com.ralvalia.cms.competition.domain;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

/**
 * Submit-time window of the answers to read, both ends in epoch milliseconds.
 */
@Data
@ApiModel("答案查询条件")
public class AnswerCriteria {

    @ApiModelProperty("提交时间起始(毫秒)")
    private Long start;

    @ApiModelProperty("提交时间截止(毫秒)")
    private Long end;
}
