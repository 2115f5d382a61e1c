package com.ralvalia.rpc.marking;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Request body of the marking service.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class MakeScoreParam {

    /**
     * Download url of the reference answer file.
     */
    private String referenceUrl;

    /**
     * Download url of the marking script.
     */
    private String scriptUrl;

    private List<SimpleAnswer> answers;

    /**
     * Milliseconds from the data epoch to the release's fire time.
     */
    private Long offset;

    /**
     * Custom script arguments as a JSON object string.
     */
    private String scriptArgs;
}
