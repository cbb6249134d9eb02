/*
 * Generates increasing long ids from the millisecond clock and a per-millisecond sequence, with
 * each call holding the instance lock. A clock that moves backwards makes the call throw rather
 * than risk repeating an id.
 */
package com.tormeria.mylt.utils;

import com.tormeria.mylt.exception.IdGenerationException;
import org.springframework.stereotype.Component;

/**
 * 雪花算法 id 生成器：41 位毫秒时间戳 + 10 位机器号（单机为 0） + 12 位序列号
 */
@Component
public class IdWorker {

    /** 起始时间 2020-01-01 */
    private static final long EPOCH = 1577836800000L;

    private static final long SEQUENCE_MASK = (1L << 12) - 1;

    private long lastTimestamp = -1L;

    private long sequence = 0L;

    public synchronized long nextId() {
        long timestamp = System.currentTimeMillis();
        if (timestamp < lastTimestamp) {
            throw new IdGenerationException("时钟回拨，拒绝生成id，回拨毫秒数：" + (lastTimestamp - timestamp));
        }
        if (timestamp == lastTimestamp) {
            // Up to 4096 ids share one millisecond; the 4097th wraps the sequence to 0 and spins
            // until the clock moves on.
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
        // The time offset is shifted left 22 bits, leaving the 10 machine bits at 0 and the
        // sequence in the low 12.
        return ((timestamp - EPOCH) << 22) | sequence;
    }
}
