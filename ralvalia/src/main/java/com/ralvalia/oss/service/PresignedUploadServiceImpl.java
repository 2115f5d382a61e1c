/*
 * Builds presigned MinIO PUT uploads. createPutUrl validates the key, picks content type and
 * expiry defaults, asks MinioClient for a signed URL, then pairs a rewritten upload URL with a
 * public URL, both built from OssProperties. Key problems surface as 400 before signing starts,
 * while any failure during signing or URL rewriting becomes a 500.
 */
package com.ralvalia.oss.service;

import com.ralvalia.oss.OssProperties;
import com.ralvalia.oss.domain.PresignedUpload;

import io.minio.GetPresignedObjectUrlArgs;
import io.minio.MinioClient;
import io.minio.http.Method;

import java.net.URI;
import java.util.concurrent.TimeUnit;

import org.springframework.http.HttpStatus;
import org.springframework.stereotype.Service;
import org.springframework.util.StringUtils;
import org.springframework.web.server.ResponseStatusException;

/**
 * MinIO 预签名 PUT 实现
 */
@Service
public class PresignedUploadServiceImpl implements PresignedUploadService {
    private final MinioClient minioClient;
    private final OssProperties properties;

    public PresignedUploadServiceImpl(MinioClient minioClient, OssProperties properties) {
        this.minioClient = minioClient;
        this.properties = properties;
    }

    @Override
    public PresignedUpload createPutUrl(String objectKey, String contentType) {
        String key = normalizeObjectKey(objectKey);
        // The type is only echoed in the result; it is not passed to the signing call.
        String type = StringUtils.hasText(contentType) ? contentType : "application/octet-stream";
        // A zero or negative durationSeconds falls back to 3600 seconds.
        long expiresIn = properties.getDurationSeconds() > 0 ? properties.getDurationSeconds() : 3600L;

        try {
            String uploadUrl = minioClient.getPresignedObjectUrl(GetPresignedObjectUrlArgs.builder()
                    .method(Method.PUT)
                    .bucket(properties.getBucketName())
                    .object(key)
                    .expiry((int) Math.min(expiresIn, Integer.MAX_VALUE), TimeUnit.SECONDS)
                    .build());
            return new PresignedUpload(toUploadUrl(uploadUrl), key, toPublicUrl(key), type, expiresIn);
        } catch (Exception e) {
            throw new ResponseStatusException(HttpStatus.INTERNAL_SERVER_ERROR,
                    "Failed to create presigned upload URL: " + e.getMessage(), e);
        }
    }

    /**
     * Trims, turns backslashes into slashes and drops leading slashes, so " \a\b.png" becomes
     * a/b.png; a key that is then empty, or contains .. anywhere, even inside a name like a..b, is
     * rejected with 400.
     */
    private String normalizeObjectKey(String objectKey) {
        if (!StringUtils.hasText(objectKey)) {
            throw new ResponseStatusException(HttpStatus.BAD_REQUEST, "objectKey is required");
        }
        String key = objectKey.trim().replace('\\', '/');
        while (key.startsWith("/")) {
            key = key.substring(1);
        }
        if (!StringUtils.hasText(key) || key.contains("..")) {
            throw new ResponseStatusException(HttpStatus.BAD_REQUEST, "invalid objectKey");
        }
        return key;
    }

    /**
     * 将 presigned URL 改写为 uploadBaseUrl + path（去掉 bucket 前缀，+query）；未配置 uploadBaseUrl 时原样返回。
     */
    private String toUploadUrl(String presignedUrl) {
        String base = stripTrailingSlash(properties.getUploadBaseUrl());
        if (!StringUtils.hasText(base)) {
            return presignedUrl;
        }
        URI uri = URI.create(presignedUrl);
        String path = uri.getRawPath();
        String bucketPrefix = "/" + properties.getBucketName();
        // With bucket b, a signed path /b/x/y.png and query q become base + /x/y.png?q; raw path
        // and query are reused so percent-encoding and the signature stay as signed.
        if (path.startsWith(bucketPrefix)) {
            path = path.substring(bucketPrefix.length());
        }
        String query = uri.getRawQuery();
        return base + path + (StringUtils.hasText(query) ? "?" + query : "");
    }

    /**
     * Without publicBaseUrl the relative base /oos is used, so key a/b.png gives /oos/a/b.png; the
     * key is appended without encoding.
     */
    private String toPublicUrl(String objectKey) {
        String base = stripTrailingSlash(properties.getPublicBaseUrl());
        if (!StringUtils.hasText(base)) {
            base = "/oos";
        }
        return base + "/" + objectKey;
    }

    /**
     * Null or blank yields an empty string, which both callers read as not configured; otherwise
     * the value is trimmed and every trailing slash is removed.
     */
    private String stripTrailingSlash(String value) {
        if (!StringUtils.hasText(value)) {
            return "";
        }
        String s = value.trim();
        while (s.endsWith("/")) {
            s = s.substring(0, s.length() - 1);
        }
        return s;
    }
}
