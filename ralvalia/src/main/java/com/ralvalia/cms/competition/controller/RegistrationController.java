/*
 * Exposes one endpoint that reports whether the current user has registered for a competition.
 */
package com.ralvalia.cms.competition.controller;

import com.ralvalia.cms.competition.service.RegistrationService;
import com.ralvalia.common.AbstractController;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;

import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("registration")
@Api(tags = "报名参赛")
public class RegistrationController extends AbstractController {

    private final RegistrationService service;

    public RegistrationController(RegistrationService service) {
        this.service = service;
    }

    @GetMapping("competition/{cid:^\\d{19}$}")
    @ApiOperation("是否已报名")
    public boolean verify(@PathVariable @ApiParam("竞赛ID") long cid) {
        // The user id comes from AbstractController's userId(), so callers can only check their
        // own registration; RegistrationService decides the result.
        return this.service.verify(cid, this.userId());
    }
}
