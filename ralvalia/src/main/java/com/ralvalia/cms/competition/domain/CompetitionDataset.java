package com.ralvalia.cms.competition.domain;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;

import javax.validation.constraints.NotNull;

import lombok.Data;

/**
 * Add and update both validate with @Valid (default group); update checks the id by hand.
 */
@Data
@ApiModel("竞赛数据集")
public class CompetitionDataset implements Serializable {

    private static final long serialVersionUID = 1L;

    @ApiModelProperty(value = "唯一标识，修改时必填")
    private Long id;

    @ApiModelProperty(value = "竞赛ID", required = true)
    @NotNull(message = "竞赛ID不能为空")
    private Long competitionId;

    /**
     * The seq of the season the dataset belongs to, not the season id.
     */
    @ApiModelProperty(value = "赛季编号", required = true)
    @NotNull(message = "赛季不能为空")
    private Integer season;

    /**
     * A JSON list of file objects; downloadUrl is removed for users who are not members.
     */
    @ApiModelProperty("数据文件信息，JSON数组格式，包括文件名称，文件大小，上传时间，下载地址")
    private String fileInfo;
}
