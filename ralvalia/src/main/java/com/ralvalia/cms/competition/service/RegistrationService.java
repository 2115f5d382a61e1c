/*
 * Service contract that records a registration and gives a yes-or-no check for a competition and
 * user.
 */
package com.ralvalia.cms.competition.service;

import com.ralvalia.cms.competition.domain.Registration;

/**
 * 报名记录接口
 */
public interface RegistrationService {
    int registry(Registration registration);

    boolean verify(long competitionId, long userId);
}
