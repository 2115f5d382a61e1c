/*
 * Declares the Feign client for the iops-marking service at the iops.service.marking URL, posting
 * a MakeScoreParam as JSON to /api/score to get a list of Score records.
 */
package com.ralvalia.rpc.marking;

import com.ralvalia.cms.competition.domain.Score;
import com.ralvalia.common.response.R;

import java.util.List;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;

@FeignClient(name = "iops-marking",
        url = "${iops.service.marking}",
        fallbackFactory = MarkingFallbackFactory.class)
public interface MarkingClient {

    @PostMapping("/api/score")
    R<List<Score>> getScores(@RequestBody MakeScoreParam param);

}
