/*
 * Stores an uploaded multipart file on disk and describes it. filePath builds a folder of the form
 * upload base, then subfolder, then yyyyMMdd, and names the file with a UUID plus the upload's
 * extension. It fills a CyFileEntity with the original and generated names, size, type, relative
 * path, URL and MD5, then creates the folder and writes the content. getSuffix, getUUIDString and
 * getMd5 supply the extension, generated name and hash.
 */
package org.ralneria.core.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

import org.apache.commons.codec.digest.DigestUtils;
import org.ralneria.common.component.CyGlobal;
import org.ralneria.core.entity.CyFileEntity;
import org.ralneria.core.exception.CyServiceException;
import org.ralneria.core.result.CyResultSystemExceptionEnums;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.web.multipart.MultipartFile;

@Component
public class CyCommonUtil{

    private static final Logger log = LoggerFactory.getLogger(CyCommonUtil.class);

    /** SimpleDateFormat实例 */
    protected SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
    /** 文件路径分隔符 */
    protected static final String SEPARATOR = File.separator;
    /** 按日期时间命名文件 */
    protected static final String SAVING_PATTERN_DATE = "DATE";
    /** UUID */
    protected static final String SAVING_PATTERN_UUID = "UUID";
    /**
     * Supplies the upload base folder and the base URL that the returned path and url are built
     * on.
     */
    @Autowired
    private CyGlobal global;



    /**
     * 保存上传文件并获取文件信息
     *
     * @param multipartFile 上传文件
     * @param temp 存储子目录
     * @return CyFileEntity 文件信息
     */
    public CyFileEntity filePath(MultipartFile multipartFile, String temp){
        CyFileEntity cyFileEntity = new CyFileEntity();
        /** 原文件名称 */
        String originalName = multipartFile.getOriginalFilename();
        /** 文件类型 */
        String suffix = originalName.indexOf(".")>=0?originalName.substring(originalName.lastIndexOf(".")):"";
        /** 存储文件名称(传入文件名或流水生成) */
        String savingPatternOrFullName = SAVING_PATTERN_UUID;
        /** 存储文件绝对路径 */
        String savingAbsolutePath =global.getBaseUploadLocation()+File.separator+ temp+File.separator+CyDateUtil.getSimepleDate("yyyyMMdd",new Date());
        /** 处理后文件名称 */
        String returnFinalFileName = "";
        /** 文件扩展名 */
        String fileExtendsName = "." + getSuffix(multipartFile.getOriginalFilename());
        /** 最终存储整体文件名 */
        String finalSavingPath = "";
        switch (savingPatternOrFullName.toUpperCase()) {
            case SAVING_PATTERN_DATE:
                returnFinalFileName = getCurrentDateTimeString() + fileExtendsName;
                finalSavingPath = savingAbsolutePath + SEPARATOR + returnFinalFileName;
                break;
            case SAVING_PATTERN_UUID:
                // Example: with temp set to img, report.pdf is saved as the upload base, then img,
                // then today's yyyyMMdd folder, then 32 hex characters followed by .pdf.
                returnFinalFileName =  getUUIDString() + fileExtendsName;
                finalSavingPath = savingAbsolutePath + SEPARATOR + returnFinalFileName;
                break;
            default:
                finalSavingPath = savingAbsolutePath + SEPARATOR + returnFinalFileName;
                break;
        }

        /**数据库路径*/
        String path = temp+File.separator+CyDateUtil.getSimepleDate("yyyyMMdd",new Date())+File.separator+returnFinalFileName;
        /**访问路径*/
        String url=global.getBaseDiscovery()+temp+File.separator+CyDateUtil.getSimepleDate("yyyyMMdd",new Date())+File.separator+returnFinalFileName;

        // path and url share the relative part temp/date/name; url only adds the base URL in
        // front, so either can be rebuilt from the other.
        cyFileEntity.setOriginalName(originalName);
        // The generated file name also serves as the storage key.
        cyFileEntity.setOssKey(returnFinalFileName);
        cyFileEntity.setFileSize(multipartFile.getSize());
        // Removes the dot from the suffix, so .pdf is stored as pdf; a name without any dot gives
        // an empty type.
        cyFileEntity.setFileType(suffix.replaceAll("\\.",""));
        cyFileEntity.setPath(path);
        cyFileEntity.setUrl(url);
        // getMd5 returns null when the content can't be read, so md5 may be null here.
        cyFileEntity.setMd5(getMd5(multipartFile));

        // 文件对象
        File dir = new File(savingAbsolutePath);
        // mkdirs creates every missing folder in the date path. If that fails, createNewFile below
        // throws an IOException, which fails the upload.
        if  (!dir .exists()) {
            // 创建文件夹
            dir .mkdirs();
        }

        File file = new File(finalSavingPath);
        try {
            if (!file.exists()) {
                // createNewFile returns false if the file appeared after the exists check, and
                // then nothing is written.
                if (file.createNewFile()) {
                    // transferTo copies the upload's content into the empty file just created.
                    multipartFile.transferTo(file);
                }
            }
        } catch (IllegalStateException e) {
            // Either failure is logged and rethrown as a CyServiceException with the generic ERROR
            // code; the cause is not attached.
            log.error(e.getMessage());
            throw new CyServiceException(CyResultSystemExceptionEnums.ERROR);
        } catch (IOException e) {
            log.error(e.getMessage());
            throw new CyServiceException(CyResultSystemExceptionEnums.ERROR);
        }

        // Returned only when the file was written (or one already stood at this path).
        return cyFileEntity;
    }


    /**
     * Reads the whole upload into memory and returns its MD5 as 32 lowercase hex characters; any
     * exception is logged and gives null.
     */
    public  String getMd5(MultipartFile file){

        try{

            //获取文件的byte信息
            byte[] uploadBytes = file.getBytes();
            // 把文件内容变成md5字符串
            String md5Hex = DigestUtils.md5Hex(uploadBytes);
            // 把文件流变成md5字符串
            try (InputStream in = file.getInputStream()) {
                DigestUtils.md5Hex(in);
            }
            // 把字符串变成MD5
            DigestUtils.md5Hex("字符串");
            return  md5Hex;
        }catch (Exception e){
            log.error(e.getMessage());
        }
        return null;
    }


    /**
     * 获取文件名的后缀
     *
     * @param filename
     * @return
     */
    public static  String getSuffix(String filename) {
        String suffix = "";
        // The dot must be neither first nor last: a.tar.gz gives gz, while .env and name. both
        // give an empty string; a null name throws.
        int pos = filename.lastIndexOf('.');
        if (pos > 0 && pos < filename.length() - 1) {
            suffix = filename.substring(pos + 1);
        }
        return suffix;
    }



    /**
     * 获取32位UUID字符串
     *
     * @return String UUID字符串
     */
    protected String getUUIDString() {
        // A random UUID has 36 characters; dropping its four hyphens and uppercasing leaves 32 hex
        // characters.
        return UUID.randomUUID().toString().replaceAll("-", "").toUpperCase();
    }

    /**
     * 获取当前日期时间字符串
     *
     * @return String 时间字符串
     */
    protected String getCurrentDateTimeString() {
        // Gives 14 digits in yyyyMMddHHmmss form.
        return simpleDateFormat.format(new Date());
    }


}
