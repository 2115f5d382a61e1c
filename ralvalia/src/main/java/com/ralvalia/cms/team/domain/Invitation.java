/*
 * Holds one team invitation as a serializable Lombok data object whose Swagger annotations
 * document it, with invitee name, competition and team marked required.
 */
package com.ralvalia.cms.team.domain;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

import java.io.Serializable;

@Data
@ApiModel
public class Invitation implements Serializable {
	@ApiModelProperty(value = "消息ID")
	private Long id;
	@ApiModelProperty(value = "被邀请人")
	private Long inviteeId;
	@ApiModelProperty(value = "被邀请人用户名", required = true)
	private String inviteeName;
	@ApiModelProperty(value = "邀请内容")
	private String content;
	@ApiModelProperty(value = "邀请人ID")
	private Long inviterId;
	@ApiModelProperty(value = "邀请人用户名")
	private String inviterName;
	@ApiModelProperty(value = "竞赛ID", required = true)
	private Long competitionId;
	@ApiModelProperty(value = "团队ID", required = true)
	private Long teamId;
	/**
	 * Marked transient, so Java serialization skips the team name; it also carries no Swagger
	 * annotation.
	 */
	private transient String teamName;
	/**
	 * State and creation time are hidden from the generated API docs.
	 */
	@ApiModelProperty(hidden = true)
	private int state;
	@ApiModelProperty(hidden = true)
	private Long createTime;

}
