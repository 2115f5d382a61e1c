/*
 * Saves an uploaded file under /tmp, checks its extension, and passes the saved path to the
 * subclass's CSV or Excel reader based on that extension. The saved copy is deleted afterward,
 * whether or not parsing succeeds. Subclasses supply readCsv and readExcel, and csvReader gives
 * them an RFC 4180 reader over the saved path.
 */
package com.ralvalia.common.util;

import com.ralvalia.common.exception.BizException;
import com.opencsv.CSVReader;
import com.opencsv.CSVReaderBuilder;
import com.opencsv.RFC4180Parser;
import com.opencsv.RFC4180ParserBuilder;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.springframework.web.multipart.MultipartFile;

/**
 * 导入上传文件工具类
 * 将文件保存到临时目录, 委托给子类做解析
 */
public abstract class ImportUtil<T> {

    private static final String CSV = ".csv";
    private static final String XLS = ".xls";
    private static final String XLSX = ".xlsx";
    /**
     * One parser instance is shared by every reader this class builds.
     */
    private final static RFC4180Parser parser = new RFC4180ParserBuilder().build();

    /**
     * Rejects a missing file or one without an original name, because the name supplies the
     * extension used below.
     */
    private void checkFile(MultipartFile file) {
        if (file == null) {
            throw new BizException("文件未上传");
        }
        if (file.getOriginalFilename() == null) {
            throw new BizException("上传文件未设置名称");
        }
    }

    protected CSVReader csvReader(String filePath) throws IOException {
        // FileReader uses the platform default charset, and the caller owns the returned reader
        // and must close it.
        return new CSVReaderBuilder(new FileReader(filePath)).withCSVParser(parser).build();
    }

    public List<T> importFile(MultipartFile file, Object ... args) throws IOException {
        checkFile(file);
        // 只取文件名部分, 防止路径穿越; 加唯一前缀, 同名的并发上传互不覆盖
        String filePath = "/tmp/" + UUID.randomUUID() + "-" + new File(file.getOriginalFilename()).getName();
        // The extension check is case-sensitive, so "a.CSV" is rejected.
        if (!filePath.endsWith(CSV) && !filePath.endsWith(XLS) && !filePath.endsWith(XLSX)) {
            throw new BizException("导入文件格式错误, 仅支持.csv .xls .xlsx");
        }
        File f = null;
        try {
            f = new File(filePath);
            // The saved file exists from here on, and the finally block removes it even when
            // parsing throws.
            file.transferTo(f);
            List<T> resources;
            if (filePath.endsWith(CSV)) {
                resources = readCsv(filePath, args);
            } else if (filePath.endsWith(XLS) || filePath.endsWith(XLSX)) {
                // Excel readers get both the path and the File object for the same saved copy.
                resources = readExcel(filePath, f, args);
            } else {
                resources = new ArrayList<>();
            }
            // A null or empty parse result is an error, so callers never receive an empty list.
            if (resources == null || resources.size() == 0) {
                throw new BizException("无可导入的数据");
            }
            return resources;
        } finally {
            if (f != null) {
                f.delete();
            }
        }
    }

    /**
     * Subclasses get the saved path plus the caller's args unchanged.
     */
    protected abstract List<T> readCsv(String filePath, Object... args);
    protected abstract List<T> readExcel(String filePath, File file, Object... args);

}
