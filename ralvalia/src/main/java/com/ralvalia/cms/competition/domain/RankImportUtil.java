/*
 * Converts an uploaded leaderboard, as CSV or spreadsheet, into Rank entries for one competition
 * season. Both readers take competition id, season and creation time as args, give each row a new
 * IdGenerator id, and number rankings from 1 in row order, so the file's order is the ranking.
 */
package com.ralvalia.cms.competition.domain;

import com.ralvalia.common.exception.BizException;
import com.ralvalia.common.util.ImportUtil;
import com.ralvalia.common.util.excel.ExcelUtils;
import com.ralvalia.id.IdGenerator;
import com.opencsv.CSVReader;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class RankImportUtil extends ImportUtil<Rank> {

    @Override
    public List<Rank> readCsv(String filePath, Object... args) {
        // args needs three values whose strings parse as numbers; otherwise this throws before the
        // file is opened and outside the BizException wrapping below.
        long cid = Long.parseLong(args[0].toString());
        int season = Integer.parseInt(args[1].toString());
        long now = Long.parseLong(args[2].toString());

        CSVReader reader = null;
        try {
            reader = csvReader(filePath);
            // Drops the header line so the first data row gets ranking 1.
            reader.skip(1);
            List<Rank> ranks = new ArrayList<>();
            String[] columns;
            int i=0;
            while ((columns = reader.readNext()) != null) {
                Rank rank = new Rank();
                rank.setId(IdGenerator.id());
                rank.setCompetitionId(cid);
                rank.setSeason(season);
                // Columns are positional: team id, name, members, score, submissions; a short row
                // or a non-numeric value fails the whole file through the catch below.
                rank.setTeamId(Long.parseLong(columns[0]));
                rank.setTeamName(columns[1]);
                rank.setTeamMember(columns[2]);
                rank.setScore(columns[3] != null ? Double.parseDouble(columns[3]) : 0);
                rank.setRanking(i+1);
                rank.setCreateTime(now);
                rank.setSubmitNum(columns[4] != null ? Integer.parseInt(columns[4]) : null);

                ranks.add(rank);
                i++;
            }
            return ranks;
        } catch (Exception e) {
            throw new BizException("解析csv错误", e);
        } finally {
            // Closes the reader on success and failure alike; a close error is only printed, so it
            // never replaces the returned list or the original exception.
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
    public List<Rank> readExcel(String filePath, File file, Object... args) {
        long cid = Long.parseLong(args[0].toString());
        int season = Integer.parseInt(args[1].toString());
        long now = Long.parseLong(args[2].toString());

        // Errors from ExcelUtils are not wrapped here and reach the caller as thrown.
        List<RankImport> rankImports = ExcelUtils.readExcel(filePath, RankImport.class, file);
        List<Rank> ranks = new ArrayList<>();
        for (int i = 0; i < rankImports.size(); i++) {
            Rank rank = new Rank();
            rank.setId(IdGenerator.id());
            rank.setCompetitionId(cid);
            rank.setSeason(season);
            rank.setTeamId(rankImports.get(i).getTeamId());
            rank.setTeamName(rankImports.get(i).getTeamName());
            rank.setTeamMember(rankImports.get(i).getTeamMember());
            // A blank score becomes 0, while a blank submission count stays null.
            rank.setScore(rankImports.get(i).getScore() != null ? rankImports.get(i).getScore() : 0);
            rank.setRanking(i+1);
            rank.setCreateTime(now);
            rank.setSubmitNum(rankImports.get(i).getSubmitNum());
            ranks.add(rank);
        }
        return ranks;
    }
}
