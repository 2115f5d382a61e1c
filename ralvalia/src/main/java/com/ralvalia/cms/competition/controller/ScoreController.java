/*
 * Serves score endpoints: bulk submission, one team's scores per season, Excel export, deletion by
 * replay-task id, and computation through the remote marking service. makeScore follows
 * ReleaseSchedule to Chunk to Season and collects the answers that fall inside the replay's time
 * window. It sends the answer and script download URLs, those answers, a time offset and the
 * script arguments to MarkingClient. Returned scores are stamped with competition, season and
 * release id, then stored through ScoreService. The class does not extend AbstractController and
 * never reads the caller's identity.
 */
package com.ralvalia.cms.competition.controller;

import com.ralvalia.cms.chunk.domain.Chunk;
import com.ralvalia.cms.chunk.domain.ReleaseSchedule;
import com.ralvalia.cms.chunk.service.ChunkService;
import com.ralvalia.cms.chunk.service.ReleaseScheduleService;
import com.ralvalia.cms.competition.domain.Answer;
import com.ralvalia.cms.competition.domain.AnswerCriteria;
import com.ralvalia.cms.competition.domain.Competition;
import com.ralvalia.cms.competition.domain.Score;
import com.ralvalia.cms.competition.domain.ScoreExport;
import com.ralvalia.cms.competition.domain.Season;
import com.ralvalia.cms.competition.service.AnswerService;
import com.ralvalia.cms.competition.service.CompetitionService;
import com.ralvalia.cms.competition.service.ScoreService;
import com.ralvalia.cms.competition.service.SeasonService;
import com.ralvalia.cms.competition.util.ScriptUtil;
import com.ralvalia.common.exception.BizException;
import com.ralvalia.common.response.R;
import com.ralvalia.common.util.JsonUtil;
import com.ralvalia.common.util.excel.ExcelUtils;
import com.ralvalia.rpc.marking.MakeScoreParam;
import com.ralvalia.rpc.marking.MarkingClient;
import com.ralvalia.rpc.marking.SimpleAnswer;
import com.fasterxml.jackson.core.JsonProcessingException;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServletResponse;

import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("score")
@Api(tags = "得分")
public class ScoreController {

    private final ScoreService service;
    private final CompetitionService competitionService;
    private final SeasonService seasonService;
    private final AnswerService answerService;
    private final MarkingClient client;
    private final ChunkService chunkService;
    private final ReleaseScheduleService releaseScheduleService;

    public ScoreController(ScoreService service, CompetitionService competitionService, SeasonService seasonService, AnswerService answerService, MarkingClient client, ChunkService chunkService, ReleaseScheduleService releaseScheduleService) {
        this.service = service;
        this.competitionService = competitionService;
        this.seasonService = seasonService;
        this.answerService = answerService;
        this.client = client;
        this.chunkService = chunkService;
        this.releaseScheduleService = releaseScheduleService;
    }

    @PostMapping
    @ApiOperation("提交得分")
    public Integer batchAdd(@RequestBody @ApiParam(value = "提交得分信息", required = true) List<Score> scores) {
        // Scores are stored as received; no ids, competition or release fields are filled in here,
        // unlike in makeScore.
        return this.service.batchAdd(scores);
    }

    @GetMapping("{cid:^\\d{19}$}/{season:\\d}/{tid:^\\d{19}$}")
    @ApiOperation("获取团队提交得分")
    public List<Score> teamScore(@PathVariable @ApiParam(value = "竞赛id", required = true) Long cid,
                                        @PathVariable @ApiParam(value = "赛季", required = true) Integer season,
                                        @PathVariable @ApiParam(value = "团队id", required = true) Long tid) {
        return this.service.teamScore(cid, season, tid);
    }

    @ApiOperation("导出")
    @PostMapping("export/{cid:^\\d{19}$}/{sIndex:\\d}")
    public void export(@PathVariable @ApiParam(value = "竞赛ID") long cid, @PathVariable @ApiParam(value = "赛季") int sIndex, HttpServletResponse res) {
        Competition competition = this.competitionService.get(cid);
        if (competition == null) {
            throw new BizException("竞赛ID不存在");
        }
        List<Season> seasons = this.seasonService.loadByCompetition(cid);
        // sIndex is a zero-based position in the competition's season list: with 3 seasons only 0
        // to 2 pass.
        if (seasons == null || seasons.size() == 0 || seasons.size() < sIndex + 1) {
            throw new BizException("竞赛不存在");
        }
        Season season = seasons.get(sIndex);
        // The service gets the same sIndex used to pick the season whose name goes into the file
        // name.
        List<ScoreExport> scores = this.service.export(cid, sIndex);
        ExcelUtils.writeExcel(res, scores, ScoreExport.class, String.format("%s-%s-%s", competition.getName(), season.getName(), "成绩.xlsx"));
    }

    @DeleteMapping("remove/release/{rid:^\\d{19}$}")
    @ApiOperation("根据回放ID删除成绩")
    public Integer removeByRid(@PathVariable @ApiParam(value = "回放任务ID") Long rid) {
        // Removes the scores linked to a replay task, which are the ones makeScore stamps with
        // that release id.
        return this.service.removeByRid(rid);
    }

    @PostMapping("make/{releaseId:^\\d{19}$}")
    @ApiOperation("调用评测服务, 计算得分")
    public Integer makeScore(@PathVariable @ApiParam(value = "回放任务ID") Long releaseId) throws JsonProcessingException {
        ReleaseSchedule releaseSchedule = this.releaseScheduleService.get(releaseId);
        Long chunkId = releaseSchedule.getChunkId();
        Chunk chunk = this.chunkService.get(chunkId);
        // Picks the season of the chunk's competition whose seq equals the chunk's season number;
        // no match stops the computation before any answers are read.
        Season season = this.seasonService.loadByCompetition(chunk.getCompetitionId()).stream().filter(i -> i.getSeq().equals(chunk.getSeason())).findAny().orElse(null);
        if (season == null) {
            throw new BizException("赛季不存在");
        }
        // The season's custom script arguments are parsed into a map here and serialized back to
        // JSON for the marking request.
        Map<String, Object> scriptArgs = ScriptUtil.parseCustomParam(season.getScriptArgs());
        AnswerCriteria answerCriteria = new AnswerCriteria();
        answerCriteria.setStart(releaseSchedule.getFireTime());
        // The answer window runs from the replay's fire time for the chunk's length (endTime minus
        // epoch), scaled by 1000 to match fireTime's unit. For example, fireTime 1,000,000, epoch
        // 100 and endTime 160 give an end of 1,060,000.
        answerCriteria.setEnd(releaseSchedule.getFireTime() + (chunk.getEndTime() - chunk.getEpoch()) * 1000L);
        List<Answer> answers = this.answerService.list(chunk.getCompetitionId(), chunk.getSeason(), answerCriteria);
        // With no answers in the window the marking service is not called and nothing is stored.
        if (answers.size() == 0) {
            return 0;
        }
        // Both download URLs come from the downloadUrl key of JSON objects stored on the chunk and
        // the season. The offset is fireTime minus epoch times 1000: fireTime 1,000,000 and epoch
        // 100 give 900,000.
        @SuppressWarnings("unchecked")
        R<List<Score>> scores = this.client.getScores(new MakeScoreParam(
                JsonUtil.convert(chunk.getAnswerInfo(), Map.class).get("downloadUrl").toString(),
                JsonUtil.convert(season.getScript(), Map.class).get("downloadUrl").toString(),
                answers.stream().map(i -> new SimpleAnswer(i.getTeamId(), i.getContent(), i.getCreateTime())).collect(Collectors.toList()),
                releaseSchedule.getFireTime() - chunk.getEpoch() * 1000L, JsonUtil.parse(scriptArgs)
        ));
        // An empty score list from the marking service stores nothing and returns 0.
        if (scores.getData().size() != 0) {
            this.service.batchAdd(scores.getData()
                    .stream()
                    .peek(i -> {
                        // peek mutates each score, and collect forces it to run before batchAdd
                        // sees the list.
                        i.setCompetitionId(chunk.getCompetitionId());
                        i.setSeason(chunk.getSeason());
                        // The marking result may omit submit time or extra; they default to the
                        // replay's fire time and an empty JSON object.
                        i.setSubmitTime(i.getSubmitTime() != null ? i.getSubmitTime() : releaseSchedule.getFireTime());
                        i.setExtra(i.getExtra() != null ? i.getExtra() : "{}");
                        // Tagging each score with the release id lets removeByRid delete this
                        // run's scores later.
                        i.setReleaseId(releaseId);
                    }).collect(Collectors.toList()));
            // Returns how many scores the marking service produced, not the value batchAdd
            // returned.
            return scores.getData().size();
        } else {
            return 0;
        }
    }
}
