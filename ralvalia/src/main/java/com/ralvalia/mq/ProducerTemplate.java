/*
 * Publishes objects to Kafka as JSON strings through the shared KafkaTemplate without waiting for
 * the broker: send returns once the record is handed off, and a callback only logs the outcome.
 */
package com.ralvalia.mq;

import com.ralvalia.common.util.JsonUtil;
import com.fasterxml.jackson.core.JsonProcessingException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.kafka.core.KafkaTemplate;
import org.springframework.kafka.support.SendResult;
import org.springframework.lang.NonNull;
import org.springframework.stereotype.Component;
import org.springframework.util.concurrent.ListenableFuture;
import org.springframework.util.concurrent.ListenableFutureCallback;

@Component
public class ProducerTemplate {

    private static final Logger log = LoggerFactory.getLogger(ProducerTemplate.class);

    protected final KafkaTemplate<String, String> template;

    public ProducerTemplate(KafkaTemplate<String, String> template) {
        this.template = template;
    }

    /**
     * Serialization happens before sending, so a JsonProcessingException reaches the caller, while
     * broker-side failures never do; no key is given, so the producer picks the partition.
     */
    public <T> void send(T msg, String topic) throws JsonProcessingException {
        ListenableFuture<SendResult<String, String>> result
                = template.send(topic, JsonUtil.parse(msg));
        result.addCallback(new ListenableFutureCallback<SendResult<String, String>>() {
            @Override
            public void onFailure(@NonNull Throwable e) {
                // The object itself, not its JSON form, is what appears in the log.
                log.error("sent message failed [Topic={}, payload={}]", topic, msg, e);
            }

            @Override
            public void onSuccess(SendResult<String, String> result) {
                log.info("sent succeeded [Topic={}]", topic);
            }
        });
    }

}
