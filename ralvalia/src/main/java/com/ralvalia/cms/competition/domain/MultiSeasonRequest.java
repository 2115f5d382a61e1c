/*
 * Request body that carries several seasons in one call.
 */
package com.ralvalia.cms.competition.domain;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.util.List;

import javax.validation.Valid;
import javax.validation.constraints.NotEmpty;

import lombok.Data;

@ApiModel
@Data
public class MultiSeasonRequest {

    @Valid
    @NotEmpty(message = "seasons must be not empty")
    @ApiModelProperty(value = "赛季集合", required = true)
    private List<Season> seasons;
}
