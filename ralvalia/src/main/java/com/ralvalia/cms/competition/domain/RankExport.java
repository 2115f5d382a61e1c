/*
 * Defines the leaderboard spreadsheet export: one row per team with ranking, name, members, score
 * and submission count, each field tagged with its column header.
 */
package com.ralvalia.cms.competition.domain;

import com.ralvalia.common.util.excel.ExcelColumn;

import io.swagger.annotations.ApiModel;
import lombok.Data;

@Data
@ApiModel("排行榜")
public class RankExport {

    @ExcelColumn(value = "排名", col = 1)
    private Integer ranking;

    @ExcelColumn(value = "团队名称", col = 1)
    private String teamName;

    @ExcelColumn(value = "成员", col = 1)
    private String teamMember;

    @ExcelColumn(value = "分数", col = 1)
    private Double score;

    @ExcelColumn(value = "提交次数", col = 1)
    private Integer submitNum;
}
