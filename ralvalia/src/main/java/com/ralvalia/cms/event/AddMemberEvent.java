/*
 * Spring event carrying an ApplyInfo; getSource is overridden to return that type so listeners
 * need no cast.
 */
package com.ralvalia.cms.event;

import com.ralvalia.cms.team.domain.ApplyInfo;

import org.springframework.context.ApplicationEvent;

public class AddMemberEvent extends ApplicationEvent {

    private final ApplyInfo source;

    public AddMemberEvent(ApplyInfo source) {
        super(source);
        this.source = source;
    }

    @Override
    public ApplyInfo getSource() {
        return this.source;
    }
}
