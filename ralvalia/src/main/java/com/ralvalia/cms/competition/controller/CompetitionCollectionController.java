/*
 * Lets the calling user check, add and remove a collection on a competition. like and unLike first
 * load the competition through CompetitionService and reject unknown ids. They then use
 * CompetitionCollectionService.hasLike to refuse a second collect, or the removal of one that does
 * not exist, before delegating the write.
 */
package com.ralvalia.cms.competition.controller;

import com.ralvalia.cms.competition.domain.Competition;
import com.ralvalia.cms.competition.domain.CompetitionCollection;
import com.ralvalia.cms.competition.service.CompetitionCollectionService;
import com.ralvalia.cms.competition.service.CompetitionService;
import com.ralvalia.common.AbstractController;
import com.ralvalia.common.exception.BizException;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;

import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("competition/collection")
@Api(tags = "竞赛收藏")
public class CompetitionCollectionController extends AbstractController {

    private final CompetitionCollectionService service;

    private final CompetitionService competitionService;


    public CompetitionCollectionController(CompetitionCollectionService service, CompetitionService competitionService) {
        this.service = service;
        this.competitionService = competitionService;
    }

    @ApiOperation("用户是否收藏")
    @GetMapping("{id:^\\d{19}$}")
    public CompetitionCollection hasLike(@PathVariable long id) {
        // Returns the collection record for this competition and the caller; the null test on this
        // same call is what like and unLike use to decide whether a collection exists.
        return service.hasLike(id, userId());
    }

    @ApiOperation("收藏")
    @PostMapping("{id:^\\d{19}$}")
    public Integer like(@PathVariable long id) {
        // A missing competition is reported before the collection lookup, so an unknown id fails
        // with "竞赛不存在" rather than a duplicate or not-collected error.
        final Competition competition = competitionService.get(id);
        if (competition == null) {
            throw new BizException("竞赛不存在");
        }
        CompetitionCollection competitionCollection = service.hasLike(id, userId());
        if (competitionCollection != null) {
            // The error message includes the competition name loaded above, so the caller sees
            // which entry was already collected.
            throw new BizException("该用户已收藏此竞赛: " + competition.getName());
        }
        // The Integer returned by the service is passed to the client unchanged.
        return service.like(id, userId());
    }

    @ApiOperation("取消收藏")
    @DeleteMapping("{id:^\\d{19}$}")
    public Integer unLike(@PathVariable long id) {
        final Competition competition = competitionService.get(id);
        if (competition == null) {
            throw new BizException("竞赛不存在");
        }
        CompetitionCollection competitionCollection = service.hasLike(id, userId());
        if (competitionCollection == null) {
            throw new BizException("该用户未收藏此竞赛: " + competition.getName());
        }
        // Reached only when a collection record exists for this user and competition.
        return service.unLike(id, userId());
    }
}
