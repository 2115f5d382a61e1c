/*
 * Spring event carrying a Registration; getSource is overridden to return that type so listeners
 * need no cast.
 */
package com.ralvalia.cms.event;

import com.ralvalia.cms.competition.domain.Registration;

import org.springframework.context.ApplicationEvent;

public class ApplyEvent extends ApplicationEvent {

    private final Registration source;

    public ApplyEvent(Registration source) {
        super(source);
        this.source = source;
    }

    @Override
    public Registration getSource() {
        return this.source;
    }
}
