/*
 * Older import endpoint. It reads an uploaded file with a fresh ExternalResourceImportUtil and
 * stores the rows through ResourceService.batchAdd, which also triggers team resource assignment.
 */
package com.ralvalia.cms.external.controller;

import com.ralvalia.cms.external.ExternalResource;
import com.ralvalia.cms.external.ExternalResourceImportUtil;
import com.ralvalia.cms.external.ResourceService;

import java.io.IOException;
import java.util.List;

import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RestController
@RequestMapping(value = "external")
@Deprecated
public class ResourceController {

    private final ResourceService service;

    public ResourceController(ResourceService service) {
        this.service = service;
    }

    @PostMapping(value = "import/{cid:^\\d{19}$}")
    public Integer importResource(MultipartFile file, @PathVariable Long cid) throws IOException {
        ExternalResourceImportUtil externalResourceImportUtil = new ExternalResourceImportUtil();
        // cid becomes the first vararg, which the util's readers parse back into a long and set on
        // each row. The response is the row count the repository reports from batchInsert.
        List<ExternalResource> resources = externalResourceImportUtil.importFile(file, cid);
        return service.batchAdd(resources);
    }

}
