/*
 * Lombok @Data generates accessors, equals, hashCode and toString for these four boxed, nullable
 * fields.
 */
package com.ralvalia.cms.chunk.domain;

import lombok.Data;

@Data
public class ChunkRelease {

    private Integer submitLimit;
    private Long epoch;
    private Long endTime;
    private Long fireTime;
}
