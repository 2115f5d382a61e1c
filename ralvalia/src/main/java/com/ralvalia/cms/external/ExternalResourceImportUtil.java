/*
 * Turns an uploaded CSV or Excel file into ExternalResource rows for one competition; the
 * deprecated controller reaches it through the inherited importFile method. Both readers take the
 * competition id as the first vararg and set it on every row. The other fields come either from
 * fixed CSV column positions or from BastionHostImport beans that ExcelUtils maps from the
 * workbook.
 */
package com.ralvalia.cms.external;

import com.ralvalia.cms.team.domain.BastionHostImport;
import com.ralvalia.common.exception.BizException;
import com.ralvalia.common.util.ImportUtil;
import com.ralvalia.common.util.excel.ExcelUtils;
import com.opencsv.CSVReader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

@Deprecated
public class ExternalResourceImportUtil extends ImportUtil<ExternalResource> {

    @Override
    public List<ExternalResource> readCsv(String filePath, Object... args) {
        // args[0] must be present and its string form numeric; this parse sits outside the try, so
        // a bad id throws NumberFormatException unwrapped.
        long cid = Long.parseLong(args[0].toString());
        CSVReader reader = null;
        try {
            reader = csvReader(filePath);
            // 跳过csv的header
            reader.skip(1);
            List<ExternalResource> resources = new ArrayList<>();
            String[] columns;
            // Cells are read by position: 0 team id, 1 user id, 2 username, 3 credential. A row
            // with fewer than four cells or a non-numeric id aborts the whole file with the
            // wrapped "解析csv错误" exception.
            while((columns = reader.readNext()) != null ) {
                ExternalResource er = new ExternalResource();
                er.setCompetitionId(cid);
                er.setTeamId(Long.parseLong(columns[0]));
                er.setUserId(Long.parseLong(columns[1]));
                er.setUsername(columns[2]);
                er.setCredential(columns[3]);
                resources.add(er);
            }
            return resources;
        } catch (Exception e) {
            throw new BizException("解析csv错误", e);
        } finally {
            // reader is still null when csvReader itself failed, so close is attempted only on a
            // reader that was opened.
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public List<ExternalResource> readExcel(String filePath, File file, Object... args) {
        long cid = Long.parseLong(args[0].toString());
        List<BastionHostImport> bastionHostImports = ExcelUtils.readExcel(filePath, BastionHostImport.class, file);
        // Maps each spreadsheet bean one to one, so the list keeps sheet order and length.
        return bastionHostImports.stream().map(i -> {
            ExternalResource er = new ExternalResource();
            er.setCompetitionId(cid);
            er.setTeamId(i.getTeamId());
            er.setUserId(i.getUserId());
            er.setUsername(i.getUsername());
            er.setCredential(i.getCredential());
            return er;
        }).collect(Collectors.toList());
    }
}
