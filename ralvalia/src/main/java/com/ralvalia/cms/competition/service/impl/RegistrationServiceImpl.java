/*
 * Registration service that hands each call straight to RegistrationRepository. It stores a
 * registration, or checks whether one exists for a competition and user.
 */
package com.ralvalia.cms.competition.service.impl;

import com.ralvalia.cms.competition.domain.Registration;
import com.ralvalia.cms.competition.repo.RegistrationRepository;
import com.ralvalia.cms.competition.service.RegistrationService;

import org.springframework.stereotype.Service;

@Service
public class RegistrationServiceImpl implements RegistrationService {

    private final RegistrationRepository repo;

    public RegistrationServiceImpl(RegistrationRepository repo) {
        this.repo = repo;
    }

    @Override
    public int registry(Registration registration) {
        // Returns the repository's int result unchanged.
        return repo.registry(registration);
    }

    /**
     * True when the user has a registration for the competition.
     */
    @Override
    public boolean verify(long competitionId, long userId) {
        // Only a null lookup counts as unregistered. Any returned row counts as registered,
        // whatever it holds.
        return repo.getRegistration(competitionId, userId) != null;
    }
}
