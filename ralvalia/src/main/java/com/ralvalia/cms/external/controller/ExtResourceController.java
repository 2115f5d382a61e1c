/*
 * REST endpoints for a user's external platform resource in a competition: reading it, revoking or
 * deleting a team's resources, and importing resources from an uploaded file. An import checks the
 * filename extension and copies the upload to a temporary file. It then picks a ResourceParser
 * bean from the injected map by name, removes the file once parsing ends, and hands the parsed
 * rows to the service. Every id in these paths must be exactly 19 digits, and type must be a
 * single digit.
 */
package com.ralvalia.cms.external.controller;

import com.ralvalia.cms.external.ExtResourceState;
import com.ralvalia.cms.external.domain.ExtResource;
import com.ralvalia.cms.external.parse.ResourceParser;
import com.ralvalia.cms.external.service.ExtResourceService;
import com.ralvalia.cms.team.service.MemberService;
import com.ralvalia.common.AbstractController;
import com.ralvalia.common.exception.BizException;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;
import org.springframework.web.bind.annotation.DeleteMapping;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.PutMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RestController
@RequestMapping("competition/resource/ext")
public class ExtResourceController extends AbstractController {

    private final MemberService mservice;
    private final ExtResourceService service;
    /**
     * Spring fills this map with every ResourceParser bean keyed by bean name, so the names built
     * in imp must match csvResourceParser and excelResourceParser.
     */
    private final Map<String, ResourceParser> parsers;

    public ExtResourceController(
            MemberService mservice,
            ExtResourceService service,
            Map<String, ResourceParser> parsers) {
        this.mservice = mservice;
        this.service = service;
        this.parsers = parsers;
    }

    @GetMapping("{id:^\\d{19}$}")
    public ExtResource get(@PathVariable("id") long cid) {
        Long uid = userId();
        if (mservice.getMember(cid, uid) == null)
            throw new BizException("未报名参赛");
        ExtResource r = service.get(cid, uid);
        // The null check lets a missing resource pass through as a null response.
        if (r != null && ExtResourceState.REVOKED.eq(r.getState())) {
            // 已回收的资源不返回内容
            r.setContent(null);
        }
        return r;
    }

    @GetMapping("{cid:^\\d{19}$}/{uid:^\\d{19}$}")
    public ExtResource get(@PathVariable long cid, @PathVariable long uid) {
        return service.get(cid, uid);
    }

    @PutMapping("{id:^\\d{19}$}")
    public int revoke(@PathVariable("id") long tid) {
        return service.revoke(tid);
    }

    @DeleteMapping("{id:^\\d{19}$}")
    public int delete(@PathVariable("id") long tid) {
        return service.deleteByTeam(tid);
    }

    /**
     * 外部平台资源导入
     * @param file excel或csv文件
     * @param cid 赛题id
     * @param type 平台类型
     * @return 导入数据条数
     */
    @PostMapping("import/{id:^\\d{19}$}/{type:^\\d$}")
    public int imp(MultipartFile file, @PathVariable("id") long cid, @PathVariable int type) {
        String filename = file.getOriginalFilename();
        // The match is case-sensitive and needs at least one character before the dot, so a.csv
        // passes while data.CSV, .csv and data.txt are rejected before anything is written.
        if (!StringUtils.hasText(filename) || !Pattern.matches("^.+\\.(xls|xlsx|csv)$", filename))
            throw new BizException("不支持的文件类型");
        // 存储上传文件
        String filelocation = write(file);
        // 确定使用的文件解析器
        String suffix = filename.substring(filename.lastIndexOf(".") + 1);
        // Only csv maps to csvResourceParser; xls and xlsx both go to excelResourceParser, which
        // picks the workbook kind itself.
        String parserName = ("csv".equals(suffix) ? "csv" : "excel") + "ResourceParser";
        // 调用解析器
        List<ExtResource> resources;
        // The finally block deletes the temporary copy whether parsing returns or throws; the
        // result of delete is ignored.
        try {
            resources = parsers.get(parserName).read(filelocation, cid, type);
        } finally {
            // 删除临时文件
            new File(filelocation).delete();
        }
        // When no rows are parsed, 0 is returned and the service is never called.
        if (CollectionUtils.isEmpty(resources))
            return 0;
        return service.batchAdd(resources);
    }

    private String write(MultipartFile multipartFile) {
        // 只保留文件名，避免路径穿越; 加唯一前缀, 同名的并发上传互不覆盖
        String dest = "/tmp/" + UUID.randomUUID() + "-" + new File(multipartFile.getOriginalFilename()).getName();
        File file = new File(dest);
        try {
            multipartFile.transferTo(file);
        } catch (IOException e) {
            throw new BizException("文件保存失败", e);
        }
        return dest;
    }
}
