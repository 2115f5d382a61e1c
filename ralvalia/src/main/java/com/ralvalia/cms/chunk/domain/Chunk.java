/*
 * Models a data chunk whose required fields depend on the validation group. PostAction requires
 * name, submit limit, competition, season and epoch, plus non-blank chunk and answer info, while
 * PutAction requires only id.
 */
package com.ralvalia.cms.chunk.domain;

import com.ralvalia.common.validation.PostAction;
import com.ralvalia.common.validation.PutAction;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import javax.validation.constraints.NotBlank;
import javax.validation.constraints.NotNull;

import lombok.Data;

@Data
@ApiModel(value = "数据区块")
public class Chunk {

    @ApiModelProperty(value = "唯一标识，修改时必填", required = true)
    @NotNull(groups = PutAction.class, message = "id不能为空")
    private Long id;

    @ApiModelProperty(value = "区块名称,新增时必填", required = true)
    @NotNull(groups = PostAction.class, message = "区块名称不能为空")
    private String name;

    @ApiModelProperty(value = "提交答案次数限制，新增时必填", required = true)
    @NotNull(groups = PostAction.class, message = "提交答案次数限制不能为空")
    private Integer submitLimit;

    /**
     * NotBlank, unlike the NotNull used on the other fields, also rejects an empty or
     * whitespace-only string.
     */
    @ApiModelProperty(value = "区块数据文件信息，JSON格式，包括文件名称，文件大小，上传时间, 新增时必填", required = true)
    @NotBlank(groups = PostAction.class, message = "数据文件信息不能为空")
    private String chunkInfo;

    @ApiModelProperty(value = "参考答案文件信息，JSON格式，包括文件名称，文件大小，上传时间, 新增时必填", required = true)
    @NotBlank(groups = PostAction.class, message = "参考答案文件信息不能为空")
    private String answerInfo;

    @ApiModelProperty(value = "竞赛ID, 新增时必填", required = true)
    @NotNull(groups = PostAction.class, message = "竞赛ID不能为空")
    private Long competitionId;

    @ApiModelProperty(value = "赛季编号, 新增时必填", required = true)
    @NotNull(groups = PostAction.class, message = "赛季不能为空")
    private Integer season;

    /**
     * Held in seconds; ReleaseScheduleController passes it to Instant.ofEpochSecond to build its
     * mmdd value.
     */
    @ApiModelProperty(value = "原始数据开始时间(单位：秒,必须时零点零时零分零秒)", required = true)
    @NotNull(groups = PostAction.class, message = "原始数据开始时间不能为空")
    private Long epoch;

    /**
     * Primitive, so it reads 0 rather than null when never set.
     */
    @ApiModelProperty(value = "创建时间", accessMode = ApiModelProperty.AccessMode.READ_ONLY)
    private long createTime;

    /**
     * Carries no validation constraint in either group.
     */
    private Long endTime;
}
