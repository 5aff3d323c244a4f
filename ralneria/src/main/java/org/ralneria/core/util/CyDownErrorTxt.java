/*
 * Writes import error messages to a text file in a temp folder and sends files from that folder
 * back as downloads. Both public methods derive the folder from CyGlobal's upload location and
 * temp location. Both resolve the requested name through resolveInside, which rejects any name
 * pointing outside that folder. exportTxtPaper writes one block per row number and replaces any
 * earlier file of the same name. download copies the named file to the response and reports 1 or
 * 0.
 */
package org.ralneria.core.util;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.FileUtils;
import org.ralneria.common.component.CyGlobal;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class CyDownErrorTxt {

    private static final Logger log = LoggerFactory.getLogger(CyDownErrorTxt.class);

    @Autowired
    private CyGlobal cyGlobal;

    /**
     * 将错误信息导出为文本文件
     * @param list
     * @param filename
     */
    public  void exportTxtPaper(List<Map<Integer, List<String>>> list, String filename) throws Exception {
        /**绝对路径*/
        String basePath = cyGlobal.getBaseUploadLocation().substring(0,cyGlobal.getBaseUploadLocation().lastIndexOf("/") -1);
        /**包含项目的路径*/
        String path = basePath+cyGlobal.getTEMP_LOCATION()+"/";

        // A name such as ../x.txt throws IOException here, before any folder or file is created.
        File dir = new File(path), txtFile = resolveInside(path, filename);

        if(!dir.isDirectory()){
            dir.mkdirs();
        }
        if(!txtFile.exists()){

            // A failed create is only logged; the FileOutputStream below then creates the file
            // itself or throws.
            if(!txtFile.createNewFile()){
                log.info("文件创建失败");
            }
        }
        // 缓冲区
        BufferedWriter out = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(txtFile, false), "utf-8"),10240);

        try {
            for(Map<Integer,List<String>> map:list){

                // Key -1 writes its messages without a row prefix. Example: key 3 with messages A
                // and B writes three lines: 第3行A, then seven spaces and B, then seven spaces
                // alone. Each message ends in \r\n and the block ends with a line break.
                for (Integer row:map.keySet()) {
                    List<String> messages = map.get(row);
                    if(row!=-1){
                        out.write("第"+row+"行");
                    }
                    for (int i = 0; i < messages.size(); i++) {
                        out.write(messages.get(i)+"\r\n");
                        out.write("       ");
                    }
                    out.newLine();
                }
            }

        } catch (Exception e) {
            // A write error is logged and thrown to the caller. The finally block still flushes
            // and closes.
            log.info("context:"+e);
            throw e;
        }finally {
            // A close error is logged and not thrown, so after a clean write the method still
            // returns normally.
            try {
                out.flush();
                out.close();
            } catch (IOException e) {
                log.info("context:"+e);
            }

        }
    }

    /**
     * 项目中的文件下载
     * @param filename
     * @param response
     * @return
     */
    public Integer download(String filename, HttpServletResponse response) throws Exception {

        /**绝对路径*/
        String basePath = cyGlobal.getBaseUploadLocation().substring(0,cyGlobal.getBaseUploadLocation().lastIndexOf("/") -1);
        /**包含项目的路径*/
        String path = basePath+cyGlobal.getTEMP_LOCATION()+"/";
        //设置响应头和客户端保存文件名
        response.setCharacterEncoding("UTF-8");
        response.setHeader("Content-Type", "application/x-msdownload");
        response.setHeader("Content-Disposition", "attachment;filename="+filename);
        File file = null;
        ServletOutputStream os = null;
        try {
            // A name outside the temp folder throws here, is logged and gives 0. Headers have
            // already been set and nothing is sent.
            file = resolveInside(path, filename);
            os = response.getOutputStream();
            // Reads the whole file into memory; a missing file also ends in the catch and returns
            // 0.
            byte[] bytes = FileUtils.readFileToByteArray(file);
            os.write(bytes);
            os.flush();
            os.close();
        } catch (Exception e) {
            log.info("context:"+e);
            return 0;
        }
        // 1 once the file was sent.
        return 1;
    }

    /**
     * 解析目录下的文件，文件须位于该目录之内
     * @param dir
     * @param filename
     * @return
     */
    private File resolveInside(String dir, String filename) throws IOException {
        // getCanonicalFile resolves .. segments and symbolic links, so the check compares real
        // locations.
        File base = new File(dir).getCanonicalFile();
        File target = new File(base, filename).getCanonicalFile();
        // Path.startsWith compares whole name elements: base /tmp/t accepts /tmp/t/a.txt but not
        // /tmp/t2/a.txt.
        if (!target.toPath().startsWith(base.toPath())) {
            throw new IOException("文件路径无效: " + filename);
        }
        return target;
    }

}
