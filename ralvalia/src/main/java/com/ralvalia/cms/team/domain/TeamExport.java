/*
 * Holds one flat export record that puts a team's fields and one member's fields in a single
 * object, with each field marked by an ExcelColumn header label. Every field gives col = 1.
 */
package com.ralvalia.cms.team.domain;

import com.ralvalia.common.util.excel.ExcelColumn;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

/**
 * Lombok supplies accessors, equals, hashCode and toString from every field, plus a static
 * builder() and the all-arguments constructor that the builder uses.
 */
@Setter
@Getter
@EqualsAndHashCode
@ToString
@Builder
public class TeamExport {

    /**
     * 队伍的相关属性
     */
    @ExcelColumn(value = "团队ID",col = 1)
    private Long tid;
    @ExcelColumn(value = "团队名称",col = 1)
    private String tName;

    /**
     * 队员的相关属性
     */
    @ExcelColumn(value = "成员ID",col = 1)
    private Long mid;
    @ExcelColumn(value = "用户名",col = 1)
    private String mUsername;
    @ExcelColumn(value = "真实姓名",col = 1)
    private String mRealName;
    @ExcelColumn(value = "昵称",col = 1)
    private String mNickname;
    @ExcelColumn(value = "邮箱",col = 1)
    private String mEmail;
    @ExcelColumn(value = "手机号",col = 1)
    private String mMobile;
    @ExcelColumn(value = "所在单位(学校)",col = 1)
    private String mCompany;
    @ExcelColumn(value = "职位(专业年级)",col = 1)
    private String mJob;
    /**
     * Times and statuses are held as ready-made strings. This class does no formatting or value
     * checking on them.
     */
    @ExcelColumn(value = "团队创建时间",col = 1)
    private String tCreateTime;
    @ExcelColumn(value = "组队状态",col = 1)
    private String tCompleted;
    @ExcelColumn(value = "组队确认时间",col = 1)
    private String tCompletedTime;
    @ExcelColumn(value = "资源分配状态",col = 1)
    private String tAssign;
}
