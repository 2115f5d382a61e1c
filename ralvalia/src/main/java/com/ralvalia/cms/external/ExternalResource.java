package com.ralvalia.cms.external;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

/**
 * An account on an external platform given to one user of a team. Until it is activated the
 * account is shown without username and credential.
 */
@Data
@ApiModel(value = "外部资源账户")
public class ExternalResource {

    @ApiModelProperty(value = "竞赛ID")
    private Long competitionId;

    @ApiModelProperty(value = "团队ID")
    private Long teamId;

    @ApiModelProperty(value = "用户ID")
    private Long userId;

    @ApiModelProperty(value = "账户用户名")
    private String username;

    @ApiModelProperty(value = "账户凭证(密码)")
    private String credential;

    /**
     * Starts at 0 so that an imported account counts as not activated, also when the stored
     * column is null.
     */
    @ApiModelProperty(value = "是否已激活: 0 -> 未激活, 1 -> 已激活")
    private Integer activated = 0;
}
