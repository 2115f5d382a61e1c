package com.ralvalia.cms.competition.domain;

import com.ralvalia.user.UserBo;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 报名记录. id and createTime are set by whoever stores it.
 */
@Data
@NoArgsConstructor
@ApiModel("报名记录")
public class Registration {

    @ApiModelProperty("id")
    private Long id;

    @ApiModelProperty("竞赛id")
    private Long competitionId;

    @ApiModelProperty("用户id")
    private Long userId;

    /**
     * The applying user; not read back from storage.
     */
    @ApiModelProperty("报名用户")
    private UserBo user;

    @ApiModelProperty("报名时间")
    private Long createTime;

    /**
     * userId is taken from the user, which must not be null.
     */
    public Registration(Long competitionId, UserBo user) {
        this.competitionId = competitionId;
        this.user = user;
        this.userId = user.getId();
    }
}
