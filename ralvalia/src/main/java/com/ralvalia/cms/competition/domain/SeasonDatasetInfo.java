/*
 * Pairs one season with the list of competition datasets that belong to it, with Lombok-generated
 * accessors and constructors.
 */
package com.ralvalia.cms.competition.domain;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;
import java.util.List;

/**
 * 赛季和对应的数据集
 */
@Data
@NoArgsConstructor
@ApiModel
@AllArgsConstructor
public class SeasonDatasetInfo implements Serializable {

    @ApiModelProperty("赛季")
    private Season season;

    /**
     * Left null by the no-argument constructor until a list is set.
     */
    @ApiModelProperty("数据集")
    private List<CompetitionDataset> dataset;
}
