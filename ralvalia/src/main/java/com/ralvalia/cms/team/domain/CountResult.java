package com.ralvalia.cms.team.domain;

import lombok.Data;

/**
 * One grouped count: id is the competition id, num the number of rows counted for it.
 */
@Data
public class CountResult {

	private Long id;

	private Integer num;
}
