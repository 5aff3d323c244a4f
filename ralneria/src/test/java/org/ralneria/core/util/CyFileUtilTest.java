/*
 * Exercises two file helpers against the real configured upload location. filePath stores a
 * multipart upload under a per-module, per-day folder and returns its metadata. CyDownErrorTxt
 * writes row-numbered error text to a file, and download streams that file to a response. Each
 * test also drives a refusal path: a blocked module folder for uploads, and a parent-relative name
 * for error text.
 */
package org.ralneria.core.util;

import static org.assertj.core.api.Assertions.assertThat;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.apache.commons.codec.digest.DigestUtils;
import org.junit.jupiter.api.Test;
import org.ralneria.common.component.CyGlobal;
import org.ralneria.core.entity.CyFileEntity;
import org.ralneria.core.exception.CyServiceException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockMultipartFile;

/**
 * 上传文件的保存与错误信息文本的导出、下载
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.NONE)
class CyFileUtilTest {

    @Autowired
    CyCommonUtil commonUtil;
    @Autowired
    CyDownErrorTxt downErrorTxt;
    @Autowired
    CyGlobal global;

    @Test
    void uploadIsStoredUnderTempAndDate() throws IOException {
        byte[] bytes = "hello".getBytes(StandardCharsets.UTF_8);
        // A null content type is passed, so the file type asserted below is taken from the
        // extension of a.txt.
        CyFileEntity entity = commonUtil.filePath(new MockMultipartFile("f", "a.txt", null, bytes), "avatar");
        String day = CyDateUtil.getSimepleDate("yyyyMMdd", new java.util.Date());
        // The stored name is 32 upper-case hex characters plus the original extension, so the base
        // name a is not kept.
        assertThat(entity.getOssKey()).matches("[0-9A-F]{32}\\.txt");
        // The MD5 is taken over the uploaded bytes, and the size of 5 is the byte length of hello.
        assertThat(entity.getMd5()).isEqualTo(DigestUtils.md5Hex(bytes));
        assertThat(entity.getFileSize()).isEqualTo(5);
        assertThat(entity.getFileType()).isEqualTo("txt");
        // The public URL joins the discovery base, the module, the yyyyMMdd day and the stored
        // name. The file on disk sits under the same module and day folder below the upload
        // location.
        assertThat(entity.getUrl()).isEqualTo(global.getBaseDiscovery() + "avatar/" + day + "/" + entity.getOssKey());
        File stored = new File(global.getBaseUploadLocation() + "/avatar/" + day, entity.getOssKey());
        assertThat(stored).hasContent("hello");

        // A plain file named blocked sits where the module folder would have to be created, so
        // making that folder fails, and filePath must turn the failure into a CyServiceException.
        File blocked = new File(global.getBaseUploadLocation(), "blocked");
        blocked.getParentFile().mkdirs();
        blocked.createNewFile();
        assertThrows(CyServiceException.class,
                () -> commonUtil.filePath(new MockMultipartFile("f", "b.txt", null, bytes), "blocked"));
    }

    @Test
    void errorTextIsWrittenByRowAndDownloaded() throws Exception {
        // Each map is keyed by row number. Key 3 must come out first as the line 第3行 followed by
        // its message, and the message under key -1 must also appear in the downloaded text.
        downErrorTxt.exportTxtPaper(List.of(Map.of(3, List.of("姓名为空")), Map.of(-1, List.of("文件为空"))), "err.txt");
        MockHttpServletResponse response = new MockHttpServletResponse();
        downErrorTxt.download("err.txt", response);
        assertThat(response.getContentAsString(StandardCharsets.UTF_8)).startsWith("第3行姓名为空").contains("文件为空");

        // A name that climbs out of the error-text folder makes export throw IOException. download
        // writes nothing for it and does not throw.
        assertThrows(IOException.class, () -> downErrorTxt.exportTxtPaper(List.of(), "../escape.txt"));
        MockHttpServletResponse refused = new MockHttpServletResponse();
        downErrorTxt.download("../escape.txt", refused);
        assertThat(refused.getContentAsByteArray()).isEmpty();
    }
}
