/*
 * Endpoints under "team/resource" to view, recycle, reset and assign a team's resource record.
 * Judging by the error messages, an assign value of 1 means resources are handed out and -1 means
 * they have been recycled. Recycling is refused when there is no record or it is already -1, and
 * reset is refused when there is no record or it is still 1. A record therefore goes from
 * assigned, through recycle, to reset. Each endpoint except assign first checks that the team
 * exists.
 */
package com.ralvalia.cms.team.controller;

import com.ralvalia.cms.team.domain.Team;
import com.ralvalia.cms.team.domain.TeamResourceAssign;
import com.ralvalia.cms.team.service.TeamResourceAssignService;
import com.ralvalia.cms.team.service.TeamService;
import com.ralvalia.common.AbstractController;
import com.ralvalia.common.exception.BizException;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import java.util.List;

import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("team/resource")
@Api(tags = "团队资源分配")
public class TeamResourceAssignController extends AbstractController {
    private final TeamResourceAssignService service;
    private final TeamService teamService;

    public TeamResourceAssignController(TeamResourceAssignService service, TeamService teamService) {
        this.service = service;
        this.teamService = teamService;
    }

    @PutMapping("recycle/{tid:^\\d{19}$}")
    @ApiOperation("团队资源回收")
    public Integer recycle(@PathVariable @ApiParam("团队ID") Long tid) {
        final Team team = teamService.get(tid);
        if (team == null) {
            throw new BizException("未查询到该团队 id:[" + tid + "]");
        }
        final TeamResourceAssign teamResourceAssign = service.get(tid);
        // No record means nothing was ever assigned, so there is nothing to take back.
        if (teamResourceAssign == null) {
            throw new BizException("资源未分配, 无法回收");
        } else if (teamResourceAssign.getAssign() == -1) {
            throw new BizException("资源已回收, 无法执行该操作");
        }

        return service.recycle(tid);
    }

    @DeleteMapping("reset/{tid:^\\d{19}$}")
    @ApiOperation("团队资源重置")
    public Integer reset(@PathVariable @ApiParam("团队ID") Long tid) {
        final Team team = teamService.get(tid);
        if (team == null) {
            throw new BizException("未查询到该团队 id:[" + tid + "]");
        }
        final TeamResourceAssign teamResourceAssign = service.get(tid);
        if (teamResourceAssign == null) {
            throw new BizException("资源未分配, 无法重置");
        } else if (teamResourceAssign.getAssign() == 1) {
            throw new BizException("资源已分配, 请先回收再重置");
        }

        return service.reset(tid);
    }

    @PostMapping("assign")
    @Deprecated
    public Integer assign(@RequestBody List<Long> tids) {
        return service.assign(tids);
    }

    @GetMapping("{tid:^\\d{19}$}")
    @ApiOperation("根据团队id, 查询团队资源分配情况")
    public TeamResourceAssign get(@PathVariable @ApiParam("团队ID") Long tid) {
        final Team team = teamService.get(tid);
        if (team == null) {
            throw new BizException("未查询到该团队 id:[" + tid + "]");
        }
        // The team must exist, but the result is null when that team has no resource record.
        return service.get(tid);
    }
}
