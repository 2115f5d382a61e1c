/*
 * Starts one stand-in for a host that cannot be had here:
 *   java -jar host-stubs-1.0.0-exec.jar admin [port]    (default 9101)
 *   java -jar host-stubs-1.0.0-exec.jar marking [port]  (default 9102)
 *   java -jar host-stubs-1.0.0-exec.jar kafka [port]    (default 9092)
 */
package com.ralvalia.stubs;

import ch.qos.logback.classic.Level;
import ch.qos.logback.classic.Logger;

import org.slf4j.LoggerFactory;

public class StubMain {

    public static void main(String[] args) throws Exception {
        ((Logger) LoggerFactory.getLogger(Logger.ROOT_LOGGER_NAME)).setLevel(Level.INFO);
        String which = args.length > 0 ? args[0] : "";
        Integer port = args.length > 1 ? Integer.valueOf(args[1]) : null;
        switch (which) {
            case "admin":
                System.out.println("admin stand-in on port " + new AdminStub(port != null ? port : 9101).port());
                break;
            case "marking":
                System.out.println("marking stand-in on port " + new MarkingStub(port != null ? port : 9102).port());
                break;
            case "kafka":
                System.out.println("Kafka stand-in on " + KafkaStub.start(port != null ? port : 9092).getBrokersAsString());
                Thread.currentThread().join();
                break;
            default:
                System.err.println("usage: admin|marking|kafka [port]");
                System.exit(2);
        }
    }
}
