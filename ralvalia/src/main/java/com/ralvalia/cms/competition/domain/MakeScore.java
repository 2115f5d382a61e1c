/*
 * Lombok-generated accessors carry the inputs of a score calculation: competition, season number,
 * time window, and the reference and script locations.
 */
package com.ralvalia.cms.competition.domain;

import io.swagger.annotations.ApiModel;

import lombok.Data;

@Data
@ApiModel("计算得分")
public class MakeScore {

    private Long competitionId;

    private Integer season;

    private Long start;

    private Long end;

    private String referenceUrl;

    private String scriptUrl;

    private String scriptExtra;
}
