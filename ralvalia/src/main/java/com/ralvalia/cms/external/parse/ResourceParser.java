package com.ralvalia.cms.external.parse;

import com.ralvalia.cms.external.domain.ExtResource;

import java.util.List;

public interface ResourceParser {

    /**
     * 读取文件，获取外部资源数据
     * @param filelocation 文件路径
     * @param cid 赛题id
     * @param type 平台类型
     * @return 外部资源列表
     */
    List<ExtResource> read(String filelocation, long cid, int type);
}
