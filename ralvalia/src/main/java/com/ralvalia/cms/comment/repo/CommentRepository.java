package com.ralvalia.cms.comment.repo;

import com.ralvalia.cms.comment.domain.Comment;

import org.springframework.stereotype.Repository;

@Repository
public interface CommentRepository {

    /**
     * @description 添加评论
     * @param comment
     * @return int
     */
    int add(Comment comment);
}
