package com.ralvalia.cms.competition.domain;

import com.ralvalia.common.validation.PutAction;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

import javax.validation.constraints.NotNull;

import lombok.Data;

/**
 * Creation validates with @Valid (default group), modification with PutAction only.
 */
@Data
@ApiModel("赛季")
public class Season implements Serializable {

    private static final long serialVersionUID = 1L;

    @ApiModelProperty(value = "唯一标识，修改时必填")
    @NotNull(groups = PutAction.class, message = "id不能为空")
    private Long id;

    @ApiModelProperty(value = "竞赛ID, 新增时必填", required = true)
    @NotNull(message = "竞赛ID不能为空")
    private Long competitionId;

    /**
     * 0-based order within the competition, set by the server on creation. Teams, chunks and
     * datasets refer to a season by this number.
     */
    @ApiModelProperty(value = "赛季编号(从0开始)", accessMode = ApiModelProperty.AccessMode.READ_ONLY)
    private Integer seq;

    @ApiModelProperty(value = "赛季名称")
    private String name;

    /**
     * Epoch milliseconds; lists are sorted by it, so it must not be null.
     */
    @ApiModelProperty(value = "开始时间(毫秒), 新增时必填", required = true)
    @NotNull(message = "开始时间不能为空")
    private Long start;

    /**
     * Epoch milliseconds; dataset tickets expire at it.
     */
    @ApiModelProperty(value = "结束时间(毫秒), 新增时必填", required = true)
    @NotNull(message = "结束时间不能为空")
    private Long end;

    /**
     * JSON object of the scoring script file; its downloadUrl is sent to the marking service.
     */
    @ApiModelProperty(value = "评分脚本文件信息，JSON格式，包括文件名称，文件大小，上传时间，下载地址")
    private String script;

    /**
     * JSON array of {"key": ..., "value": ...}.
     */
    @ApiModelProperty(value = "评分脚本自定义参数，JSON数组格式: [{\"key\":\"\",\"value\":\"\"}]")
    private String scriptArgs;
}
