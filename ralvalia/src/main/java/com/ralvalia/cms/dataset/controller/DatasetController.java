/*
 * REST endpoints for creating, editing, reading and deleting datasets and for moving them through
 * a review workflow, each delegating to DatasetService. Creation fills server-side fields before
 * saving; the status endpoints map each action to a fixed Status, and only recall checks the
 * current status first.
 */
package com.ralvalia.cms.dataset.controller;

import com.ralvalia.cms.dataset.domain.Dataset;
import com.ralvalia.cms.dataset.service.DatasetService;
import com.ralvalia.common.AbstractController;
import com.ralvalia.common.enm.Status;
import com.ralvalia.common.exception.BizException;
import com.ralvalia.id.IdGenerator;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import javax.validation.Valid;

import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("dataset")
@Api(tags = "数据集")
public class DatasetController extends AbstractController {

    private final DatasetService service;

    public DatasetController(DatasetService service) {
        this.service = service;
    }

    @PostMapping
    @ApiOperation(value = "新增", response = Long.class, notes = "操作成功返回数据集id")
    public long add(@RequestBody @ApiParam("数据集") @Valid Dataset d) {
        // Id, status, creation time and creator are set here, replacing whatever the request body
        // held; the new id is returned because the service result is only a count.
        Long id = IdGenerator.id();
        d.setId(id);
        d.setStatus(Status.DEFAULT.getCode());
        d.setCreateTime(System.currentTimeMillis());
        d.setCreateUser(userId());
        service.add(d);
        return id;
    }

    /**
     * The path pattern accepts exactly 19 digits, so shorter ids don't match this mapping.
     */
    @DeleteMapping("{id:^\\d{19}$}")
    @ApiOperation("删除")
    public int delete(@PathVariable long id) {
        return service.delete(id);
    }

    @PutMapping
    @ApiOperation("修改")
    public int update(@RequestBody @ApiParam("数据集") @Valid Dataset d) {
        // The body is passed on as is, so the dataset's id and other fields come from the client.
        return service.update(d);
    }

    @GetMapping("{id:^\\d{19}$}")
    @ApiOperation("根据id获取数据集")
    public Dataset get(@ApiParam("数据集id") @PathVariable long id) {
        return service.get(id);
    }

    @PutMapping("submit/{id:^\\d{19}$}")
    @ApiOperation("提交审核")
    public int submit(@ApiParam("数据集id") @PathVariable long id) {
        // Sets PENDING without looking at the current status; publish and reject below do the same
        // with their own status.
        return service.changeStatus(id, Status.PENDING);
    }

    @PutMapping("publish/{id:^\\d{19}$}")
    @ApiOperation("发布(审核通过)")
    public int publish(@ApiParam("数据集id") @PathVariable long id) {
        return service.changeStatus(id, Status.APPROVED);
    }

    @PutMapping("reject/{id:^\\d{19}$}")
    @ApiOperation("驳回")
    public int reject(@ApiParam("数据集id") @PathVariable long id) {
        return service.changeStatus(id, Status.REJECTED);
    }

    @PutMapping("recall/{id:^\\d{19}$}")
    @ApiOperation("撤销驳回")
    public int recall(@ApiParam("数据集id") @PathVariable long id) {
        // Only a REJECTED dataset may go back to PENDING; for example, an APPROVED one gets a
        // BizException naming its status code.
        Dataset dataset = service.get(id);
        if (!Status.REJECTED.eqs(dataset.getStatus())) {
            throw new BizException("无效的状态, 当前状态为: " + dataset.getStatus());
        }
        return service.changeStatus(id, Status.PENDING);
    }
}
