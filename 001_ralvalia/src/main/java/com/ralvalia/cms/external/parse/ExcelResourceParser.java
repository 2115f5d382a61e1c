package com.ralvalia.cms.external.parse;

import com.ralvalia.cms.external.domain.ExtResource;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.springframework.stereotype.Service;

@Service("excelResourceParser")
public class ExcelResourceParser implements ResourceParser {

    @Override
    public List<ExtResource> read(String filelocation, long cid, int type) {
        Workbook workbook;
        List<ExtResource> resources = new ArrayList<>();
        try {
            InputStream input = new FileInputStream(filelocation);
            workbook = filelocation.endsWith("xlsx") ? new XSSFWorkbook(input) : new HSSFWorkbook(input);
            Sheet sheet = workbook.getSheetAt(0);
            Row headerRow = sheet.getRow(0);
            int colNum = headerRow.getLastCellNum();
            String[] headers = getValues(headerRow, colNum);
            int rowNum = sheet.getLastRowNum() + 1;
            for (int i = 1; i < rowNum; i++) {
                String[] columns = getValues(sheet.getRow(i),colNum);
                resources.add(new ExtResource(cid, headers, columns, type));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return resources;
    }

    private String[] getValues(Row row, int colNum) {
        String[] values = new String[colNum];
        for (int i = 0; i < colNum; i++)
            values[i] = row.getCell(i).getStringCellValue();
        return values;
    }
}
