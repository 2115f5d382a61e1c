/*
 * Supplies the fallback MarkingClient that Feign uses when a remote scoring call fails. create
 * logs the failure cause and hands back one shared stub, whose getScores logs the request and
 * returns an R with a null body.
 */
package com.ralvalia.rpc.marking;

import com.ralvalia.cms.competition.domain.Score;
import com.ralvalia.common.response.R;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.cloud.openfeign.FallbackFactory;
import org.springframework.stereotype.Component;

@Component
public class MarkingFallbackFactory implements FallbackFactory<MarkingClient> {

    private static final Logger log = LoggerFactory.getLogger(MarkingFallbackFactory.class);

    /**
     * One shared instance serves every failure because the fallback keeps no state.
     */
    private final MarkingFallback fallback = new MarkingFallback();

    @Override
    public MarkingClient create(Throwable cause) {
        log.error("Remote call iops-marking error", cause);
        return fallback;
    }

    static final class MarkingFallback implements MarkingClient {

        @Override
        public R<List<Score>> getScores(MakeScoreParam param) {
            log.error("计算得分请求参数[{}]", param);
            // Callers get a null score list instead of an exception, so they must check for it.
            return new R<>(null);
        }
    }
}
