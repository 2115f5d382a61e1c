/*
 * Reads a CSV upload into ExtResource objects. The first record is taken as the header row, and
 * each later record becomes one resource built from the headers, its own cells, the cid and the
 * platform type. Quoting and escaping follow RFC 4180 through the shared parser field.
 */
package com.ralvalia.cms.external.parse;

import com.ralvalia.cms.external.domain.ExtResource;
import com.ralvalia.common.exception.BizException;
import com.opencsv.CSVReader;
import com.opencsv.CSVReaderBuilder;
import com.opencsv.RFC4180Parser;
import com.opencsv.RFC4180ParserBuilder;
import com.opencsv.exceptions.CsvValidationException;

import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Service;

@Service("csvResourceParser")
public class CsvResourceParser implements ResourceParser {

    /**
     * RFC4180 格式的CSV解析器
     */
    private final RFC4180Parser parser = new RFC4180ParserBuilder().build();

    @Override
    public List<ExtResource> read(String filelocation, long cid, int type) {
        // try-with-resources closes the FileReader, which ends the CSVReader's input. FileReader
        // decodes with the platform default charset.
        try (FileReader in = new FileReader(filelocation)) {
            CSVReaderBuilder builder = new CSVReaderBuilder(in).withCSVParser(parser);
            CSVReader reader = builder.build();
            // For an empty file headers is null, the loop adds nothing and an empty list is
            // returned.
            String[] headers = reader.readNext();
            List<ExtResource> resources = new ArrayList<>();
            String[] columns;
            while((columns = reader.readNext()) != null ) {
                resources.add(new ExtResource(cid, headers, columns, type));
            }
            return resources;
        } catch (IOException | CsvValidationException e) {
            e.printStackTrace();
            throw new BizException("解析CSV文件异常:" + filelocation, e);
        }
    }
}
