/*
 * Persistence contract for datasets; the @Param names let the status statement bind id and status
 * by name.
 */
package com.ralvalia.cms.dataset.repo;

import com.ralvalia.cms.dataset.domain.Dataset;

import org.apache.ibatis.annotations.Param;
import org.springframework.stereotype.Repository;

@Repository
public interface DatasetRepository {

    int add(Dataset d);

    int delete(long id);

    int update(Dataset d);

    Dataset get(long id);

    int changeStatus(@Param("id") long id, @Param("status") int status);
}
