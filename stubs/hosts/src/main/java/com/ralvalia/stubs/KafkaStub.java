/*
 * Stand-in for the Kafka broker (Debian has no Kafka): spring-kafka-test's embedded broker on
 * localhost:9092, or the port given.
 */
package com.ralvalia.stubs;

import org.springframework.kafka.test.EmbeddedKafkaBroker;

public class KafkaStub {

    public static EmbeddedKafkaBroker start(int port) {
        EmbeddedKafkaBroker broker = new EmbeddedKafkaBroker(1, false, 1).kafkaPorts(port);
        broker.afterPropertiesSet();
        return broker;
    }
}
