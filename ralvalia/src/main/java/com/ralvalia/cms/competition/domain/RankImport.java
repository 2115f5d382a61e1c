/*
 * Maps one spreadsheet row of an uploaded leaderboard; RankImportUtil.readExcel reads rows into
 * this type and converts each to a Rank. It has no ranking column, because ranking comes from row
 * order.
 */
package com.ralvalia.cms.competition.domain;

import com.ralvalia.common.util.excel.ExcelColumn;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class RankImport {
    @ExcelColumn(value = "团队ID", col = 1)
    private Long teamId;

    @ExcelColumn(value = "团队名称", col = 1)
    private String teamName;

    @ExcelColumn(value = "成员", col = 1)
    private String teamMember;

    @ExcelColumn(value = "分数", col = 1)
    private Double score;

    @ExcelColumn(value = "提交次数", col = 1)
    private Integer submitNum;
}
