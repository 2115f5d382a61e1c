/*
 * Spring event carrying an Invitation; getSource is overridden to return that type, so listeners
 * read the invitation without casting.
 */
package com.ralvalia.cms.event;

import com.ralvalia.cms.team.domain.Invitation;

import org.springframework.context.ApplicationEvent;

public class InvitationAcceptEvent extends ApplicationEvent {

    private final Invitation source;

    public InvitationAcceptEvent(Invitation source) {
        super(source);
        this.source = source;
    }

    @Override
    public Invitation getSource() {
        return this.source;
    }
}
