/*
 * Dataset operations the controller calls, with status changes taking the Status enum rather than
 * a raw code.
 */
package com.ralvalia.cms.dataset.service;

import com.ralvalia.cms.dataset.domain.Dataset;
import com.ralvalia.common.enm.Status;

public interface DatasetService {

    int add(Dataset d);

    int delete(long id);

    int update(Dataset d);

    Dataset get(long id);

    int changeStatus(long id, Status status);
}
