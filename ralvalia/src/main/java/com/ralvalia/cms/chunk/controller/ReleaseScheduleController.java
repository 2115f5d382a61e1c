/*
 * Exposes HTTP endpoints to create, delete, update and query release schedules, and hands storage
 * to ReleaseScheduleService. Only creation adds logic of its own. It rejects a schedule whose
 * competition, season and fire time match one already stored, and it checks the referenced chunk
 * through ChunkService. It then fills in the id, creation time and state, stores the schedule, and
 * publishes a message through ProducerTemplate. sendMsg builds that message in the private
 * Schedule payload from the schedule's keys plus the chunk's epoch and its month-day string.
 */
package com.ralvalia.cms.chunk.controller;

import com.ralvalia.cms.chunk.domain.Chunk;
import com.ralvalia.cms.chunk.domain.ReleaseSchedule;
import com.ralvalia.cms.chunk.domain.ReleaseScheduleAggr;
import com.ralvalia.cms.chunk.service.ChunkService;
import com.ralvalia.cms.chunk.service.ReleaseScheduleService;
import com.ralvalia.common.exception.BizException;
import com.ralvalia.common.page.Pagination;
import com.ralvalia.common.validation.PostAction;
import com.ralvalia.id.IdGenerator;
import com.ralvalia.mq.ProducerTemplate;
import com.fasterxml.jackson.core.JsonProcessingException;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.List;

import lombok.Data;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.validation.annotation.Validated;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("release/schedule")
@Api(tags = "数据重放计划")
public class ReleaseScheduleController {

    private final ReleaseScheduleService service;
    private final ChunkService chunkService;
    private final ProducerTemplate template;
    /**
     * Formats as two-digit month followed by two-digit day; DateTimeFormatter is immutable, so
     * concurrent requests can share this one instance.
     */
    private final DateTimeFormatter F = DateTimeFormatter.ofPattern("MMdd");

    /**
     * Topic name read from the mq.topics.release.schedule property; sendMsg passes it on every
     * send.
     */
    @Value("${mq.topics.release.schedule}")
    private String topic;

    public ReleaseScheduleController(ReleaseScheduleService service, ChunkService chunkService, ProducerTemplate template) {
        this.service = service;
        this.chunkService = chunkService;
        this.template = template;
    }

    @PostMapping
    @ApiOperation(value = "添加")
    public int add(@RequestBody @ApiParam @Validated(PostAction.class) ReleaseSchedule schedule) throws JsonProcessingException {
        // The duplicate check and the chunk check both run before any write, so a rejected request
        // stores nothing and sends nothing.
        ReleaseSchedule oldOne = service.getUniqueByDate(schedule.getCompetitionId(), schedule.getSeason(), schedule.getFireTime());
        if (oldOne != null) {
            throw new BizException("同一天只能创建一个回放任务");
        }
        if (chunkService.get(schedule.getChunkId()) == null) {
            throw new BizException("区块不存在");
        }
        // These server-side fields overwrite any id, createTime or state sent in the body, and
        // every new schedule starts in state 0.
        schedule.setId(IdGenerator.id());
        schedule.setCreateTime(System.currentTimeMillis());
        schedule.setState(0);
        int i = service.add(schedule);
        // The message goes out only after service.add returns, and the client receives
        // service.add's result i.
        sendMsg(schedule);
        return i;
    }

    /**
     * The path pattern accepts exactly 19 digits, so other ids never reach this handler.
     */
    @DeleteMapping("{id:^\\d{19}$}")
    @ApiOperation(value = "删除")
    public int delete(@PathVariable @ApiParam("唯一标识") long id) {
        return service.delete(id);
    }

    @PutMapping
    @ApiOperation("修改")
    public int update(@RequestBody @ApiParam ReleaseSchedule schedule) {
        return service.update(schedule);
    }

    @GetMapping("{id:^\\d{19}$}")
    @ApiOperation(value = "获取")
    public ReleaseSchedule get(@PathVariable @ApiParam("唯一标识") long id) {
        return service.get(id);
    }

    /**
     * season takes 1 or 2 digits and size 1 to 3, so a page size above 999 cannot be requested;
     * page has no digit limit.
     */
    @GetMapping("{cid:^\\d{19}$}/{season:^\\d{1,2}$}/{page:^\\d+$}/{size:^\\d{1,3}$}")
    @ApiOperation(value = "分页")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "cid", value = "竞赛ID"),
            @ApiImplicitParam(name = "season", value = "赛季编号"),
            @ApiImplicitParam(name = "page", value = "分页页码"),
            @ApiImplicitParam(name = "size", value = "分页大小")
    })
    public Pagination<ReleaseSchedule> page(@PathVariable long cid,
                                            @PathVariable int season,
                                            @PathVariable int page,
                                            @PathVariable int size) {
        Pagination<ReleaseSchedule> p = new Pagination<>(page, size);
        // The return value of service.page is ignored; results reach the client through p, the
        // object passed to the service and then returned.
        service.page(p, cid, season);
        return p;
    }

    @GetMapping("aggr/{cid:^\\d{19}$}/{season:^\\d{1,2}$}/{page:^\\d+$}/{size:^\\d{1,3}$}")
    @ApiOperation(value = "分页")
    @ApiImplicitParams({
            @ApiImplicitParam(name = "cid", value = "竞赛ID"),
            @ApiImplicitParam(name = "season", value = "赛季编号"),
            @ApiImplicitParam(name = "page", value = "分页页码"),
            @ApiImplicitParam(name = "size", value = "分页大小")
    })
    public Pagination<ReleaseScheduleAggr> aggrPage(@PathVariable long cid,
                                                    @PathVariable int season,
                                                    @PathVariable int page,
                                                    @PathVariable int size) {
        Pagination<ReleaseScheduleAggr> p = new Pagination<>(page, size);
        service.aggrPage(p, cid, season);
        return p;
    }

    @ApiOperation(value = "查询所有")
    @GetMapping("{cid:^\\d{19}$}/{season:^\\d{1,2}$}")
    public List<ReleaseSchedule> all(@PathVariable @ApiParam("竞赛ID") long cid,
                                     @PathVariable @ApiParam("赛季编号") int season) {
        return service.all(cid, season);
    }

    @ApiOperation(value = "根据区块ID获取回放任务")
    @GetMapping("chunk/{id:^\\d{19}$}")
    public List<ReleaseSchedule> getByChunkId(@PathVariable @ApiParam("区块ID") long id) {
        return service.getByChunkId(id);
    }

    /**
     * Fetches the chunk again for its epoch in seconds, converts it in the JVM default time zone
     * and formats it as MMdd. In a UTC zone, epoch 0 gives 0101, while a zone behind UTC gives
     * 1231. chunkId comes from the fetched chunk, not from s.
     */
    private void sendMsg(ReleaseSchedule s) throws JsonProcessingException {
        Chunk chunk = chunkService.get(s.getChunkId());
        Long epoch = chunk.getEpoch();
        LocalDateTime ldt = LocalDateTime.ofInstant(Instant.ofEpochSecond(epoch), ZoneId.systemDefault());
        Schedule schedule = new Schedule();
        schedule.setId(s.getId());
        schedule.setCid(s.getCompetitionId());
        schedule.setSeason(s.getSeason());
        schedule.setFireTime(s.getFireTime());
        schedule.setEpoch(epoch);
        schedule.setMmdd(F.format(ldt));
        schedule.setChunkId(chunk.getId());
        template.send(schedule, topic);
    }

    @Data
    private static class Schedule {
        private Long id;
        private Long cid;
        private Integer season;
        private Long fireTime;
        private Long epoch;
        private String mmdd;
        private Long chunkId;
    }
}
