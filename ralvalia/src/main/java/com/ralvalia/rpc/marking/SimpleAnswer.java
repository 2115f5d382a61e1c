package com.ralvalia.rpc.marking;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * An answer as sent to the marking service.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class SimpleAnswer {

    private Long teamId;

    private String content;

    /**
     * Submit time in epoch milliseconds.
     */
    private Long createTime;
}
