/*
 * Consumes data-replay status messages from the mq.topics.release.result topic, converts each into
 * a ReleaseMessage and copies its status fields into a new ReleaseSchedule passed to
 * ReleaseScheduleService.updateState.
 */
package com.ralvalia.mq;

import com.ralvalia.cms.chunk.domain.ReleaseSchedule;
import com.ralvalia.cms.chunk.service.ReleaseScheduleService;
import com.ralvalia.common.util.JsonUtil;
import com.fasterxml.jackson.core.JsonProcessingException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.kafka.annotation.KafkaListener;
import org.springframework.stereotype.Component;

@Component
public class ReleaseConsumer {

    private static final Logger log = LoggerFactory.getLogger(ReleaseConsumer.class);

    private final ReleaseScheduleService service;

    public ReleaseConsumer(ReleaseScheduleService service) {
        this.service = service;
    }

    @KafkaListener(
            topics = "${mq.topics.release.result}",
            errorHandler = "kafkaListenerErrorHandler")
    public void onMessage(String msg) throws JsonProcessingException {
        log.info("收到数据重放状态消息:\n{}", msg);
        ReleaseMessage rm = JsonUtil.convert(msg, ReleaseMessage.class);
        // Only id, state, update time and reason are set, with releaseId becoming the id and the
        // message timestamp the update time; other fields stay at their defaults.
        ReleaseSchedule s = new ReleaseSchedule();
        s.setId(rm.getReleaseId());
        s.setState(rm.getState());
        s.setUpdateTime(rm.getTimestamp());
        s.setReason(rm.getReason());
        service.updateState(s);
    }


}
