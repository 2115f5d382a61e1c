/*
 * Reads the first sheet of an xls or xlsx upload into ExtResource objects. Row 0 supplies the
 * header names and fixes the column count. Each later row that exists is read as that many
 * display-formatted strings and combined with the cid and platform type.
 */
package com.ralvalia.cms.external.parse;

import com.ralvalia.cms.external.domain.ExtResource;
import com.ralvalia.common.exception.BizException;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.springframework.stereotype.Service;

@Service("excelResourceParser")
public class ExcelResourceParser implements ResourceParser {

    /**
     * 单元格按显示的文本读取, 空单元格为空串
     */
    private static final DataFormatter FORMATTER = new DataFormatter();

    @Override
    public List<ExtResource> read(String filelocation, long cid, int type) {
        List<ExtResource> resources = new ArrayList<>();
        try (InputStream input = new FileInputStream(filelocation);
             Workbook workbook = filelocation.endsWith("xlsx") ? new XSSFWorkbook(input) : new HSSFWorkbook(input)) {
            Sheet sheet = workbook.getSheetAt(0);
            Row headerRow = sheet.getRow(0);
            // getLastCellNum is one past the last cell index, so a header filling A to D gives 4;
            // data cells to the right of that are ignored.
            int colNum = headerRow.getLastCellNum();
            String[] headers = getValues(headerRow, colNum);
            // getLastRowNum is zero-based, so adding one makes the last row reachable. A sheet
            // with only a header gives 1, and the loop adds no resources.
            int rowNum = sheet.getLastRowNum() + 1;
            for (int i = 1; i < rowNum; i++) {
                // 跳过空行
                if (sheet.getRow(i) == null) continue;
                String[] columns = getValues(sheet.getRow(i),colNum);
                resources.add(new ExtResource(cid, headers, columns, type));
            }
        } catch (IOException e) {
            throw new BizException("解析Excel文件异常:" + filelocation, e);
        }
        return resources;
    }

    private String[] getValues(Row row, int colNum) {
        String[] values = new String[colNum];
        for (int i = 0; i < colNum; i++)
            values[i] = FORMATTER.formatCellValue(row.getCell(i));
        return values;
    }
}
