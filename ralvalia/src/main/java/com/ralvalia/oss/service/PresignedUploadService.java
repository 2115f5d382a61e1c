/*
 * Contract for creating a presigned PUT upload for an object key and content type.
 */
package com.ralvalia.oss.service;

import com.ralvalia.oss.domain.PresignedUpload;

/**
 * 预签名上传（MinIO PUT）
 */
public interface PresignedUploadService {

    PresignedUpload createPutUrl(String objectKey, String contentType);
}
