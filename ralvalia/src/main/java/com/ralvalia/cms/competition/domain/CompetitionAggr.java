package com.ralvalia.cms.competition.domain;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.Map;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import org.springframework.cglib.beans.BeanCopier;

/**
 * A competition with the results of the lookups made for it (teamNum, participantNum, seasons,
 * createUser, dataset ...).
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@ApiModel("竞赛聚合")
public class CompetitionAggr extends Competition {

    @ApiModelProperty("附加信息: teamNum 团队数, participantNum 参赛人数, seasons 赛季, createUser 创建人名称, dataset 数据集")
    private Map<String, Object> attachments;

    /**
     * The copier must be created for Competition to CompetitionAggr without a converter; it copies
     * every Competition property. A null competition throws NullPointerException.
     */
    public CompetitionAggr(Map<String, Object> attachments, Competition competition, BeanCopier copier) {
        copier.copy(competition, this, null);
        this.attachments = attachments;
    }
}
