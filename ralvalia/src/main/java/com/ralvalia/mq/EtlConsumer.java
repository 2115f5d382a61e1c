/*
 * Consumes cleaning-result messages from the topic named by the mq.topics.etl.result property,
 * turns each JSON payload into an EtlResult and hands it to EtlResultService.update.
 */
package com.ralvalia.mq;

import com.ralvalia.cms.chunk.domain.EtlResult;
import com.ralvalia.cms.chunk.service.EtlResultService;
import com.ralvalia.common.util.JsonUtil;
import com.fasterxml.jackson.core.JsonProcessingException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.kafka.annotation.KafkaListener;
import org.springframework.stereotype.Component;

@Component
public class EtlConsumer {

    private static final Logger log = LoggerFactory.getLogger(EtlConsumer.class);

    private final EtlResultService service;

    public EtlConsumer(EtlResultService service) {
        this.service = service;
    }

    @KafkaListener(topics = "${mq.topics.etl.result}", errorHandler = "kafkaListenerErrorHandler")
    public void onMessage(String msg) throws JsonProcessingException {
        log.info("收到清洗结果消息:{}", msg);
        EtlResult r = JsonUtil.convert(msg, EtlResult.class);
        service.update(r);
    }


}
