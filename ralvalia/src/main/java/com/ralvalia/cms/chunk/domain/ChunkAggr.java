/*
 * Adds EtlInfo to Chunk; equals and hashCode also compare the inherited Chunk fields.
 */
package com.ralvalia.cms.chunk.domain;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class ChunkAggr extends Chunk {

    private EtlInfo etl;

}
