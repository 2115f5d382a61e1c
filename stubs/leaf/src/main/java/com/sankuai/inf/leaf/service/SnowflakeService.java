/*
 * Stand-in for the Leaf id library, which no registry serves: a snowflake generator of
 * 41 bits of milliseconds since 2015-01-01, 10 bits of worker and 12 bits of sequence,
 * which gives ids of 19 digits from 2022 on.
 */
package com.sankuai.inf.leaf.service;

import com.sankuai.inf.leaf.common.Result;
import com.sankuai.inf.leaf.common.Status;

public class SnowflakeService {

    private static final long EPOCH = 1420070400000L;
    private static final int WORKER_BITS = 10;
    private static final int SEQUENCE_BITS = 12;
    private static final long SEQUENCE_MASK = (1L << SEQUENCE_BITS) - 1;

    private final long workerId;
    private long lastTimestamp = -1L;
    private long sequence = 0L;

    public SnowflakeService(long workerId) {
        if (workerId < 0 || workerId >= (1L << WORKER_BITS)) {
            throw new IllegalArgumentException("workerId must be between 0 and " + ((1L << WORKER_BITS) - 1));
        }
        this.workerId = workerId;
    }

    /**
     * The key names the business; all keys share one sequence, so ids are unique across them.
     */
    public synchronized Result getId(String key) {
        long timestamp = System.currentTimeMillis();
        if (timestamp < lastTimestamp) {
            // the clock went back: no id rather than a repeated one
            return new Result(-1, Status.EXCEPTION);
        }
        if (timestamp == lastTimestamp) {
            sequence = (sequence + 1) & SEQUENCE_MASK;
            if (sequence == 0) {
                while (timestamp <= lastTimestamp) {
                    timestamp = System.currentTimeMillis();
                }
            }
        } else {
            sequence = 0L;
        }
        lastTimestamp = timestamp;
        long id = ((timestamp - EPOCH) << (WORKER_BITS + SEQUENCE_BITS)) | (workerId << SEQUENCE_BITS) | sequence;
        return new Result(id, Status.SUCCESS);
    }
}
