package com.ralvalia.cms.external.domain;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.ralvalia.cms.external.ExtResourceState;
import com.ralvalia.common.exception.BizException;
import com.ralvalia.common.util.JsonUtil;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One user's resource on an external platform, read from one row of an imported sheet.
 * The first column of a row is the team id and the second the user id; the remaining columns
 * (account, password, address … as the platform needs) are kept as a JSON object of
 * header -> value in content.
 */
@Data
@NoArgsConstructor
@ApiModel(value = "外部平台资源")
public class ExtResource {

    @ApiModelProperty(value = "竞赛ID")
    private Long competitionId;

    @ApiModelProperty(value = "团队ID")
    private Long teamId;

    @ApiModelProperty(value = "用户ID")
    private Long userId;

    @ApiModelProperty(value = "平台类型")
    private Integer type;

    @ApiModelProperty(value = "状态: 0 -> 可访问, -1 -> 已回收")
    private Integer state;

    @ApiModelProperty(value = "资源内容, JSON格式, 表头 -> 值")
    private String content;

    public ExtResource(long competitionId, String[] headers, String[] columns, int type) {
        if (headers == null || columns == null || columns.length < 2 || headers.length < columns.length) {
            throw new BizException("资源文件格式错误, 前两列须为团队ID和用户ID");
        }
        this.competitionId = competitionId;
        this.teamId = parseId(columns[0], "团队ID");
        this.userId = parseId(columns[1], "用户ID");
        this.type = type;
        this.state = ExtResourceState.DEFAULT.getCode();
        Map<String, String> values = new LinkedHashMap<>();
        for (int i = 2; i < columns.length; i++) {
            values.put(headers[i] == null ? "" : headers[i].trim(), columns[i] == null ? null : columns[i].trim());
        }
        try {
            this.content = JsonUtil.parse(values);
        } catch (JsonProcessingException e) {
            throw new BizException("资源内容转换失败", e);
        }
    }

    private static Long parseId(String value, String name) {
        try {
            return Long.parseLong(value == null ? "" : value.trim());
        } catch (NumberFormatException e) {
            throw new BizException(name + "格式错误: " + value, e);
        }
    }
}
