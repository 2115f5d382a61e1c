/*
 * REST endpoints under "chunk" create, update, delete, look up and list data chunks of a
 * competition season, and re-trigger their ETL. Creating a chunk normalizes its timestamp to local
 * midnight in seconds, stores the chunk, then publishes an Extract message to the configured ETL
 * topic; redo publishes the same message again for a chunk whose ETL failed. Update and delete
 * first read the chunk's EtlInfo and refuse while it is processing, or once it has succeeded and
 * release schedules reference the chunk. Listings join each chunk with its EtlInfo, matched by id,
 * into ChunkAggr.
 */
package com.ralvalia.cms.chunk.controller;

import com.ralvalia.cms.chunk.domain.Chunk;
import com.ralvalia.cms.chunk.domain.ChunkAggr;
import com.ralvalia.cms.chunk.domain.EtlInfo;
import com.ralvalia.cms.chunk.domain.ReleaseSchedule;
import com.ralvalia.cms.chunk.service.ChunkService;
import com.ralvalia.cms.chunk.service.ReleaseScheduleService;
import com.ralvalia.cms.enm.EtlState;
import com.ralvalia.common.exception.BizException;
import com.ralvalia.common.page.Pagination;
import com.ralvalia.common.util.JsonUtil;
import com.ralvalia.common.validation.PostAction;
import com.ralvalia.common.validation.PutAction;
import com.ralvalia.id.IdGenerator;
import com.ralvalia.mq.ProducerTemplate;
import com.ralvalia.oss.ObjectInfo;
import com.fasterxml.jackson.core.JsonProcessingException;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.cglib.beans.BeanCopier;
import org.springframework.util.CollectionUtils;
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
@RequestMapping("chunk")
@Api(tags = "数据区块")
public class ChunkController {
    private final ChunkService service;
    private final ReleaseScheduleService rservice;
    private final ProducerTemplate template;

    /**
     * Topic that sendMsg publishes Extract messages to, for both add and redoEtl.
     */
    @Value("${mq.topics.etl.task}")
    private String topic;

    public ChunkController(ChunkService service, ReleaseScheduleService rservice, ProducerTemplate template) {
        this.service = service;
        this.rservice = rservice;
        this.template = template;
    }

    @PostMapping
    @ApiOperation("添加")
    public int add(@RequestBody @ApiParam @Validated(PostAction.class) Chunk c) throws JsonProcessingException {
        // The digit count decides the unit: 13 digits such as 1700000000123 are milliseconds and
        // become 1700000000 seconds, 10 digits are already seconds, and any other length is
        // rejected; a null epoch becomes "null", length 4, and is rejected too.
        Long epoch = c.getEpoch();
        int len = String.valueOf(epoch).length();
        if (len != 10 && len != 13) {
            throw new BizException("不合法的时间戳");
        }
        if (len == 13) {
            epoch = epoch / 1000;
        }
        LocalDateTime ldt = LocalDateTime.ofInstant(Instant.ofEpochSecond(epoch), ZoneId.systemDefault());
        if (ldt.isAfter(LocalDateTime.now())) {
            throw new BizException("日期不合法");
        }
        // The time is truncated to the start of that day in the server's zone, so the stored epoch
        // is local midnight in seconds, not the submitted instant.
        LocalDateTime epochDateTime = LocalDateTime.of(ldt.toLocalDate(), LocalTime.MIN);
        long milli = epochDateTime.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
        c.setId(IdGenerator.id());
        c.setCreateTime(System.currentTimeMillis());
        c.setEpoch(milli / 1000);
        // Names must be unique within one competition and season.
        boolean duplicated = service.isDuplicateName(c.getCompetitionId(), c.getSeason(), c.getName());
        if (duplicated) {
            throw new BizException("数据区块名称不能重复");
        }
        int i = service.add(c);
        // The message goes out only after the insert returns, so a chunkInfo that does not parse
        // as ObjectInfo JSON throws after the row is already stored.
        sendMsg(c);
        return i;
    }
    /**
     * With no EtlInfo at all the redo is allowed; with one, only the FAIL state passes.
     */
    @PostMapping("etl/redo/{id:^\\d{19}$}")
    public void redoEtl(@PathVariable Long id) throws JsonProcessingException {
        EtlInfo etlInfo = service.getEtl(id);
        // 失败时可以重复执行
        if (etlInfo != null) {
            // valueOf throws BizException if the stored state is not an EtlState code.
            EtlState state = EtlState.valueOf(etlInfo.getState());
            if (!EtlState.FAIL.equals(state)) {
                throw new BizException("非失败状态,不可重复执行");
            }
        }
        Chunk chunk = service.get(id);
        if (chunk == null) {
            throw new BizException("区块不存在");
        }
        sendMsg(chunk);
    }

    @DeleteMapping("{id:^\\d{19}$}")
    @ApiOperation("删除")
    public int delete(@PathVariable @ApiParam("区块ID") long id) {
        // A chunk with no ETL record is deleted without further checks; a FAIL state is also
        // deletable.
        EtlInfo etlInfo = service.getEtl(id);
        if (etlInfo != null) {
            EtlState state = EtlState.valueOf(etlInfo.getState());
            if (EtlState.PROCESSING.equals(state)) {
                throw new BizException("清洗中，不可删除");
            }
            // 成功且与回放任务绑定，不可删除
            if (EtlState.SUCCESS.equals(state)) {
                // Only a successful ETL is checked for bound release schedules.
                List<ReleaseSchedule> schedules = rservice.getByChunkId(id);
                if (!CollectionUtils.isEmpty(schedules)) {
                    throw new BizException("区块已绑定回放任务，不可删除");
                }
            }
        }
        return service.delete(id);
    }

    @GetMapping("{id:^\\d{19}$}")
    @ApiOperation("详情")
    public Chunk get(@PathVariable @ApiParam("区块ID") long id) {
        return service.get(id);
    }

    @PutMapping
    @ApiOperation("修改")
    public int update(@RequestBody @Validated(PutAction.class) Chunk c) throws JsonProcessingException {
        // 状态为处理中，不可修改
        // 成功且与回放任务绑定，不可修改
        EtlInfo etlInfo = service.getEtl(c.getId());
        if (etlInfo != null) {
            EtlState state = EtlState.valueOf(etlInfo.getState());
            if (EtlState.PROCESSING.equals(state)) {
                throw new BizException("清洗中，不可修改");
            }
            if (EtlState.SUCCESS.equals(state)) {
                List<ReleaseSchedule> schedules = rservice.getByChunkId(c.getId());
                if (!CollectionUtils.isEmpty(schedules)) {
                    throw new BizException("区块已绑定回放任务，不可修改");
                }
            }
        }
        // Name, chunkInfo and endTime are cleared so values the client sent for them are not
        // passed on to service.update.
        c.setName(null);
        c.setChunkInfo(null);
        c.setEndTime(null);
        return service.update(c);
    }

    @GetMapping("epoch/{id:^\\d{19}$}")
    @ApiOperation("获取区块原始数据开始时间")
    public long getEpoch(@PathVariable @ApiParam("区块ID") long id) {
        // Unlike get, a missing chunk is an error here rather than a returned null; the value is
        // the stored local-midnight epoch in seconds.
        Chunk chunk = service.get(id);
        if (chunk == null) {
            throw new BizException("数据区块不存在[" + id + "]");
        }
        return chunk.getEpoch();
    }

    /**
     * The path patterns limit season to one or two digits and page size to at most 999; page may
     * be 0.
     */
    @GetMapping("{cid:^\\d{19}$}/{season:^\\d{1,2}$}/{page:^\\d+$}/{size:^\\d{1,3}$}")
    @ApiOperation("分页")
    public Pagination<ChunkAggr> page(@PathVariable @ApiParam("竞赛ID") long cid, @PathVariable @ApiParam("赛季") int season, @PathVariable @ApiParam("页码") int page, @PathVariable @ApiParam("分页大小") int size) {
        Pagination<Chunk> p = new Pagination<>(page, size);
        // service.page fills the list and totals of p, which are then copied into a second
        // pagination holding the aggregated rows.
        service.page(p, cid, season);
        Pagination<ChunkAggr> pagination = new Pagination<>(page, size);
        pagination.setList(this.aggr(p));
        pagination.setTotal(p.getTotal());
        pagination.setTotalPage(p.getTotalPage());
        return pagination;
    }

    /**
     * An empty page yields a null list, not an empty one.
     */
    private List<ChunkAggr> aggr(Pagination<Chunk> p) {
        List<Chunk> chunks = p.getList();
        if (!CollectionUtils.isEmpty(chunks)) {
            return this.aggr(chunks);
        }

        return null;
    }

    private List<ChunkAggr> aggr(List<Chunk> chunks) {
        if (CollectionUtils.isEmpty(chunks)) {
            return new ArrayList<>();
        }

        List<Long> ids = chunks.stream().map(Chunk::getId).collect(Collectors.toList());

        // ETL records are fetched in one batch for all chunk ids; each EtlInfo id is matched
        // against a chunk id, and toMap throws IllegalStateException if two records share an id.
        List<EtlInfo> etlInfos = service.getEtls(ids);
        // Without a converter, BeanCopier copies only properties whose names and types match in
        // both classes.
        BeanCopier copier = BeanCopier.create(Chunk.class, ChunkAggr.class, false);
        Map<Long, EtlInfo> map = new HashMap<>();
        if (!CollectionUtils.isEmpty(etlInfos)) {
            map.putAll(etlInfos.stream().collect(Collectors.toMap(EtlInfo::getId, Function.identity())));
        }

        return chunks.stream().map(c -> {
            ChunkAggr aggr = new ChunkAggr();
            copier.copy(c, aggr, null);
            // Chunks without an ETL record get a null etl.
            aggr.setEtl(map.get(aggr.getId()));
            return aggr;
        }).collect(Collectors.toList());
    }

    @ApiOperation("查询所有")
    @GetMapping("{cid:^\\d{19}$}/{season:^\\d{1,2}$}")
    public List<ChunkAggr> all(@PathVariable @ApiParam("竞赛ID") long cid, @ApiParam("赛季编号") @PathVariable int season) {
        List<Chunk> chunks = service.all(cid, season);
        // An empty result returns null, while the private aggr would return an empty list.
        return CollectionUtils.isEmpty(chunks) ? null : this.aggr(chunks);
    }

    /**
     * Formats the zero-padded two-digit month followed by the two-digit day.
     */
    private final DateTimeFormatter F = DateTimeFormatter.ofPattern("MMdd");

    /**
     * The stored epoch is read in the server's zone, so for chunks made by add mmdd is the day of
     * the normalized midnight; the ObjectInfo download URL travels as the objectName field.
     */
    private void sendMsg(Chunk c) throws JsonProcessingException {
        String chunkInfo = c.getChunkInfo();
        ObjectInfo objectInfo = JsonUtil.convert(chunkInfo, ObjectInfo.class);
        String downloadUrl = objectInfo.getDownloadUrl();
        LocalDateTime ldt = LocalDateTime.ofInstant(Instant.ofEpochSecond(c.getEpoch()), ZoneId.systemDefault());
        String mmdd = F.format(ldt);
        Extract ex = new Extract(c.getCompetitionId(), c.getSeason(), mmdd, c.getId(), downloadUrl);
        template.send(ex, topic);
    }

    /**
     * Payload of the ETL message; the all-args constructor takes fields in declaration order, so
     * reordering them changes what sendMsg's positional arguments fill.
     */
    @Data
    @AllArgsConstructor
    @EqualsAndHashCode
    @ToString
    private static class Extract {
        private long cid;
        private int season;
        private String mmdd;
        private Long chunkId;
        private String objectName;
    }
}
