/*
 * Groups one user's team messages into two boxes for API responses. The inbox holds invitations
 * the user received and join applications received as team captain. The sent box holds the
 * invitations and join applications the user sent. Both boxes use Invitation and ApplyInfo, so a
 * message's direction comes from the box it is placed in. Constructors and setters keep the given
 * lists as references without copying them, so later changes to a passed list show through the
 * getters.
 */
package com.ralvalia.cms.team.domain;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;

import java.io.Serializable;
import java.util.List;

@ApiModel
public class TeamMessage implements Serializable {

    @ApiModelProperty("收信箱")
    private Inbox inbox;

    @ApiModelProperty("已发送")
    private Sent sent;

    /**
     * Leaves both boxes null, so code that builds the message through setters must set each box or
     * readers get null.
     */
    public TeamMessage() {
    }

    public TeamMessage(Inbox inbox, Sent sent) {
        this.inbox = inbox;
        this.sent = sent;
    }

    public Inbox getInbox() {
        return inbox;
    }

    public void setInbox(Inbox inbox) {
        this.inbox = inbox;
    }

    public Sent getSent() {
        return sent;
    }

    public void setSent(Sent sent) {
        this.sent = sent;
    }

    @ApiModel
    public static class Inbox {
        @ApiModelProperty("我收到的邀请")
        private List<Invitation> invitations;

        @ApiModelProperty("队长收到的加入队伍申请")
        private List<ApplyInfo> application;

        public Inbox() { }

        /**
         * Sets only the invitations, so the captain's applications list stays null rather than
         * empty and readers must check it.
         */
        public Inbox(List<Invitation> invitations) {
            this.invitations = invitations;
        }

        public Inbox(List<Invitation> invitations, List<ApplyInfo> application) {
            this.invitations = invitations;
            this.application = application;
        }

        public List<Invitation> getInvitations() {
            return invitations;
        }

        public void setInvitations(List<Invitation> invitations) {
            this.invitations = invitations;
        }

        public List<ApplyInfo> getApplication() {
            return application;
        }

        public void setApplication(List<ApplyInfo> application) {
            this.application = application;
        }
    }

    @ApiModel
    public static class Sent {
        @ApiModelProperty("我发送的邀请")
        private List<Invitation> invitations;

        @ApiModelProperty("我发送的加入队伍申请")
        private List<ApplyInfo> application;

        public Sent() {
        }

        /**
         * Sent has no one-list constructor, so both lists must be passed together or set
         * separately.
         */
        public Sent(List<Invitation> invitations, List<ApplyInfo> application) {
            this.invitations = invitations;
            this.application = application;
        }

        public List<Invitation> getInvitations() {
            return invitations;
        }

        public void setInvitations(List<Invitation> invitations) {
            this.invitations = invitations;
        }

        public List<ApplyInfo> getApplication() {
            return application;
        }

        public void setApplication(List<ApplyInfo> application) {
            this.application = application;
        }
    }
}
