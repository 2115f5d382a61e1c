package com.ralvalia.cms.external;

import java.util.Collection;

public interface ResourceService {

     /**
      * 批量添加外部资源
      * @param resources 外部资源列表
      * @return 添加条数
      */
     int batchAdd(Collection<ExternalResource> resources);

     /**
      * 批量回收外部资源
      * @param tid 队伍id
      * @return 回收条数
      */
     int batchRecycle(Long tid);
}
