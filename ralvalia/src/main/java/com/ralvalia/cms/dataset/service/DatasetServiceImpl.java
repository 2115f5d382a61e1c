/*
 * Implements DatasetService by forwarding every call unchanged to DatasetRepository and returning
 * its result; the only translation happens in changeStatus.
 */
package com.ralvalia.cms.dataset.service;

import com.ralvalia.cms.dataset.domain.Dataset;
import com.ralvalia.cms.dataset.repo.DatasetRepository;
import com.ralvalia.common.enm.Status;

import org.springframework.stereotype.Service;

@Service
public class DatasetServiceImpl implements DatasetService {

    private final DatasetRepository repo;

    public DatasetServiceImpl(DatasetRepository repo) {
        this.repo = repo;
    }

    @Override
    public int add(Dataset d) {
        return repo.add(d);
    }

    @Override
    public int delete(long id) {
        return repo.delete(id);
    }

    @Override
    public int update(Dataset d) {
        return repo.update(d);
    }

    @Override
    public Dataset get(long id) {
        return repo.get(id);
    }

    @Override
    public int changeStatus(long id, Status status) {
        // The enum is reduced to its integer code here, since the repository takes status as an
        // int.
        return repo.changeStatus(id, status.getCode());
    }
}
