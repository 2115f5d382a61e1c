/*
 * Pairs a competition with a team aggregate; Lombok supplies accessors and both constructors.
 */
package com.ralvalia.cms.team.domain;

import com.ralvalia.cms.competition.domain.Competition;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class ShareInfo {
	private Competition competition;
	private TeamAggr teamAggr;
}
