package com.ralvalia.cms.team.domain;

import com.ralvalia.user.Certification;
import com.ralvalia.user.Profile;
import com.ralvalia.user.UserBo;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;

/**
 * A member with the user's public details. The member fields are copied from {@link Member} by
 * name and type, so they must keep the same names and types there.
 */
@Data
@ApiModel(value = "团队成员信息")
public class MemberVo {

	@ApiModelProperty(value = "成员ID")
	private Long id;

	@ApiModelProperty(value = "竞赛ID")
	private Long competitionId;

	@ApiModelProperty(value = "团队ID")
	private Long teamId;

	@ApiModelProperty(value = "用户ID")
	private Long userId;

	@ApiModelProperty(value = "是否队长: 1 -> 队长, 0 -> 队员")
	private Integer leader;

	@ApiModelProperty(value = "加入时间")
	private Long createTime;

	@ApiModelProperty(value = "用户名")
	private String username;

	@ApiModelProperty(value = "昵称")
	private String nickname;

	@ApiModelProperty(value = "真实姓名")
	private String realName;

	@ApiModelProperty(value = "所在单位(学校)")
	private String company;

	/**
	 * Fills the user details; a null user (not returned by the admin service) leaves them null.
	 */
	public void init(UserBo user) {
		if (user == null) {
			return;
		}
		this.username = user.getUsername();
		Profile profile = user.getProfile();
		if (profile != null) {
			this.nickname = profile.getNickname();
			this.company = profile.getCompany();
		}
		Certification certification = user.getCertification();
		if (certification != null) {
			this.realName = certification.getRealName();
		}
	}
}
