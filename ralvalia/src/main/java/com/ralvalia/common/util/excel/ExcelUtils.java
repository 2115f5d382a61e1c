package com.ralvalia.common.util.excel;

import com.ralvalia.common.exception.BizException;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Excel export and import of classes whose fields carry @ExcelColumn.
 */
public final class ExcelUtils {

    private static final String XLSX_CONTENT_TYPE = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";

    private ExcelUtils() {
    }

    /**
     * Writes one .xlsx sheet to the response as an attachment: a header row of the @ExcelColumn
     * names, then one row per record. Long values are written as text, so 19-digit ids keep all
     * their digits.
     */
    public static <T> void writeExcel(HttpServletResponse response, List<T> list, Class<T> clazz, String fileName) {
        List<Field> fields = columns(clazz);
        int[] index = cellIndexes(fields);
        try (Workbook workbook = new XSSFWorkbook()) {
            Sheet sheet = workbook.createSheet();
            Row header = sheet.createRow(0);
            for (int i = 0; i < fields.size(); i++) {
                header.createCell(index[i]).setCellValue(fields.get(i).getAnnotation(ExcelColumn.class).value());
            }
            int r = 1;
            for (T record : list == null ? List.<T>of() : list) {
                Row row = sheet.createRow(r++);
                for (int i = 0; i < fields.size(); i++) {
                    setCell(row.createCell(index[i]), fields.get(i).get(record));
                }
            }
            String encoded = URLEncoder.encode(fileName, StandardCharsets.UTF_8).replace("+", "%20");
            response.setContentType(XLSX_CONTENT_TYPE);
            response.setCharacterEncoding(StandardCharsets.UTF_8.name());
            response.setHeader("Content-Disposition", "attachment; filename=" + encoded + "; filename*=UTF-8''" + encoded);
            OutputStream out = response.getOutputStream();
            workbook.write(out);
            out.flush();
        } catch (IOException | IllegalAccessException e) {
            throw new BizException("导出Excel失败", e);
        }
    }

    /**
     * Reads the first sheet of an .xls or .xlsx file. The first row is the header: each header
     * name is matched to the field whose @ExcelColumn value equals it, and unknown headers are
     * ignored. Blank rows are skipped. file may be null, then path is opened.
     */
    public static <T> List<T> readExcel(String path, Class<T> clazz, File file) {
        File source = file != null ? file : new File(path);
        Map<String, Field> byName = new HashMap<>();
        for (Field f : columns(clazz)) {
            byName.put(f.getAnnotation(ExcelColumn.class).value().trim(), f);
        }
        try (Workbook workbook = WorkbookFactory.create(source, null, true)) {
            Sheet sheet = workbook.getSheetAt(0);
            Row header = sheet.getRow(sheet.getFirstRowNum());
            if (header == null) {
                throw new BizException("Excel文件缺少表头");
            }
            Map<Integer, Field> byCell = new HashMap<>();
            for (Cell cell : header) {
                Field f = byName.get(text(cell));
                if (f != null) {
                    byCell.put(cell.getColumnIndex(), f);
                }
            }
            if (byCell.isEmpty()) {
                throw new BizException("Excel表头与模板不符");
            }
            Constructor<T> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            List<T> result = new ArrayList<>();
            for (int r = header.getRowNum() + 1; r <= sheet.getLastRowNum(); r++) {
                Row row = sheet.getRow(r);
                if (row == null) {
                    continue;
                }
                T record = constructor.newInstance();
                boolean blank = true;
                for (Map.Entry<Integer, Field> e : byCell.entrySet()) {
                    String value = text(row.getCell(e.getKey()));
                    if (value == null || value.isEmpty()) {
                        continue;
                    }
                    blank = false;
                    Field f = e.getValue();
                    try {
                        f.set(record, convert(value, f.getType()));
                    } catch (RuntimeException ex) {
                        throw new BizException(String.format("第%d行[%s]数据格式错误: %s", r + 1, f.getAnnotation(ExcelColumn.class).value(), value), ex);
                    }
                }
                if (!blank) {
                    result.add(record);
                }
            }
            return result;
        } catch (IOException | ReflectiveOperationException | RuntimeException e) {
            if (e instanceof BizException) {
                throw (BizException) e;
            }
            throw new BizException("解析Excel错误: " + path, e);
        }
    }

    /**
     * The @ExcelColumn fields declared on the class, ordered by col, then by declaration order.
     */
    private static List<Field> columns(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Field f : clazz.getDeclaredFields()) {
            if (f.isAnnotationPresent(ExcelColumn.class)) {
                f.setAccessible(true);
                fields.add(f);
            }
        }
        fields.sort(Comparator.comparingInt(f -> f.getAnnotation(ExcelColumn.class).col()));
        return fields;
    }

    /**
     * Each field goes to its col when all cols differ and are not negative; otherwise the columns
     * are laid out one after another in the sorted order.
     */
    private static int[] cellIndexes(List<Field> fields) {
        int[] index = new int[fields.size()];
        boolean distinct = true;
        for (int i = 0; i < index.length; i++) {
            index[i] = fields.get(i).getAnnotation(ExcelColumn.class).col();
            if (index[i] < 0 || (i > 0 && index[i] == index[i - 1])) {
                distinct = false;
            }
        }
        if (!distinct) {
            for (int i = 0; i < index.length; i++) {
                index[i] = i;
            }
        }
        return index;
    }

    private static void setCell(Cell cell, Object value) {
        if (value == null) {
            return;
        }
        if (value instanceof Long) {
            cell.setCellValue(value.toString());
        } else if (value instanceof Number) {
            cell.setCellValue(((Number) value).doubleValue());
        } else {
            cell.setCellValue(value.toString());
        }
    }

    /**
     * The text or numeric cell as trimmed text, whole numbers without ".0". Null for a missing,
     * blank or other cell.
     */
    private static String text(Cell cell) {
        if (cell == null) {
            return null;
        }
        switch (cell.getCellType()) {
            case STRING:
                return cell.getStringCellValue().trim();
            case NUMERIC:
                return BigDecimal.valueOf(cell.getNumericCellValue()).stripTrailingZeros().toPlainString();
            default:
                return null;
        }
    }

    private static Object convert(String value, Class<?> type) {
        if (type == String.class) {
            return value;
        }
        if (type == Integer.class || type == int.class) {
            return new BigDecimal(value).intValueExact();
        }
        if (type == Long.class || type == long.class) {
            return new BigDecimal(value).longValueExact();
        }
        if (type == Double.class || type == double.class) {
            return Double.valueOf(value);
        }
        throw new IllegalArgumentException("不支持的字段类型: " + type.getName());
    }
}
