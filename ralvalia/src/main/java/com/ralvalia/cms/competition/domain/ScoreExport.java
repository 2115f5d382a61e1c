package com.ralvalia.cms.competition.domain;

import com.ralvalia.common.util.excel.ExcelColumn;

import io.swagger.annotations.ApiModel;
import lombok.Data;

/**
 * Export row of one score. The submit time is a ready-made string, like the times of TeamExport.
 */
@Data
@ApiModel("得分导出")
public class ScoreExport {

    @ExcelColumn(value = "团队ID", col = 0)
    private Long teamId;

    @ExcelColumn(value = "团队名称", col = 1)
    private String teamName;

    @ExcelColumn(value = "得分", col = 2)
    private Double score;

    @ExcelColumn(value = "提交时间", col = 3)
    private String submitTime;

    @ExcelColumn(value = "扩展信息", col = 4)
    private String extra;
}
