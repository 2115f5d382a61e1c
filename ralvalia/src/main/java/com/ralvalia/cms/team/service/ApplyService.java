/*
 * Contract for team join applications: submitting, verifying with a state code, listing and
 * cancelling. Extending PageHandler gives implementations the offset helper used for paging.
 */
package com.ralvalia.cms.team.service;

import com.ralvalia.cms.team.domain.ApplyInfo;
import com.ralvalia.common.page.PageHandler;
import com.ralvalia.common.page.Pagination;

import java.util.List;

public interface ApplyService extends PageHandler {

	int apply(ApplyInfo info);

	int applyVerify(long id, int state);

	ApplyInfo get(long id);

	void page(Pagination<ApplyInfo> p, long teamId);

	List<ApplyInfo> my(long cid, long uid);

	ApplyInfo getUnprocessedInfo(long cid, long tid,long uid);

	int cancel(long id);
}
