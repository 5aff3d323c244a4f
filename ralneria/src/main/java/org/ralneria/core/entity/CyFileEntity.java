/*
 * Serializable holder, with Lombok accessors, for what is known about one stored upload: how the
 * uploader named it, where it is kept and served, its size and type, and its MD5 digest.
 */
package org.ralneria.core.entity;

import java.io.Serializable;

import lombok.Data;

/**
 * 上传文件信息
 */
@Data
public class CyFileEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 原文件名称 */
    private String originalName;

    /** 存储文件名称 */
    private String ossKey;

    /** 文件大小 */
    private long fileSize;

    /** 文件类型 */
    private String fileType;

    /** 存储路径 */
    private String path;

    /** 访问路径 */
    private String url;

    /** 文件MD5 */
    private String md5;
}
