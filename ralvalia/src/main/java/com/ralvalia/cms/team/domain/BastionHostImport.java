package com.ralvalia.cms.team.domain;

import com.ralvalia.common.util.excel.ExcelColumn;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * One row of a bastion host account sheet. The columns are in the same order as in the CSV
 * import: team id, user id, username, credential.
 */
@Data
@NoArgsConstructor
public class BastionHostImport {

	@ExcelColumn(value = "团队ID", col = 0)
	private Long teamId;

	@ExcelColumn(value = "用户ID", col = 1)
	private Long userId;

	@ExcelColumn(value = "用户名", col = 2)
	private String username;

	@ExcelColumn(value = "密码", col = 3)
	private String credential;
}
