package com.ralvalia.cms.team.domain;

import com.ralvalia.common.util.excel.ExcelColumn;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Setter
@Getter
@EqualsAndHashCode
@ToString
@Builder
public class TeamExport {

    /**
     * 队伍的相关属性
     */
    @ExcelColumn(value = "团队ID",col = 1)
    private Long tid;
    @ExcelColumn(value = "团队名称",col = 1)
    private String tName;

    /**
     * 队员的相关属性
     */
    @ExcelColumn(value = "成员ID",col = 1)
    private Long mid;
    @ExcelColumn(value = "用户名",col = 1)
    private String mUsername;
    @ExcelColumn(value = "真实姓名",col = 1)
    private String mRealName;
    @ExcelColumn(value = "昵称",col = 1)
    private String mNickname;
    @ExcelColumn(value = "邮箱",col = 1)
    private String mEmail;
    @ExcelColumn(value = "手机号",col = 1)
    private String mMobile;
    @ExcelColumn(value = "所在单位(学校)",col = 1)
    private String mCompany;
    @ExcelColumn(value = "职位(专业年级)",col = 1)
    private String mJob;
    /**
     * Times and statuses are held as ready-made strings. This class does no formatting or value
     * checking on them.
     */
    @ExcelColumn(value = "团队创建时间",col = 1)
    private String tCreateTime;
    @ExcelColumn(value = "组队状态",col = 1)
    private String tCompleted;
    @ExcelColumn(value = "组队确认时间",col = 1)
    private String tCompletedTime;
    @ExcelColumn(value = "资源分配状态",col = 1)
    private String tAssign;

    /**
     * Package-private, so code outside this package creates rows through builder(). Parameter
     * order must match the call in build(). Most arguments are Strings, so swapping two of them
     * still compiles and stores values in the wrong fields.
     */
    TeamExport(Long tid, String tName, Long mid, String mUsername, String mRealName, String mNickname, String mEmail, String mMobile, String mCompany, String mJob, String tCreateTime, String tCompleted, String tCompletedTime, String tAssign) {
        this.tid = tid;
        this.tName = tName;
        this.mid = mid;
        this.mUsername = mUsername;
        this.mRealName = mRealName;
        this.mNickname = mNickname;
        this.mEmail = mEmail;
        this.mMobile = mMobile;
        this.mCompany = mCompany;
        this.mJob = mJob;
        this.tCreateTime = tCreateTime;
        this.tCompleted = tCompleted;
        this.tCompletedTime = tCompletedTime;
        this.tAssign = tAssign;
    }

    /**
     * This method and TeamExportBuilder are written out by hand, and build() passes every value by
     * position. A new field must therefore be added to the builder's fields, to a builder method,
     * to the constructor and to build().
     */
    public static TeamExportBuilder builder() {
        return new TeamExportBuilder();
    }

    public Long getTid() {
        return this.tid;
    }

    public String getTName() {
        return this.tName;
    }

    public Long getMid() {
        return this.mid;
    }

    public String getMUsername() {
        return this.mUsername;
    }

    public String getMRealName() {
        return this.mRealName;
    }

    public String getMNickname() {
        return this.mNickname;
    }

    public String getMEmail() {
        return this.mEmail;
    }

    public String getMMobile() {
        return this.mMobile;
    }

    public String getMCompany() {
        return this.mCompany;
    }

    public String getMJob() {
        return this.mJob;
    }

    public String getTCreateTime() {
        return this.tCreateTime;
    }

    public String getTCompleted() {
        return this.tCompleted;
    }

    public String getTCompletedTime() {
        return this.tCompletedTime;
    }

    public String getTAssign() {
        return this.tAssign;
    }

    public void setTid(Long tid) {
        this.tid = tid;
    }

    public void setTName(String tName) {
        this.tName = tName;
    }

    public void setMid(Long mid) {
        this.mid = mid;
    }

    public void setMUsername(String mUsername) {
        this.mUsername = mUsername;
    }

    public void setMRealName(String mRealName) {
        this.mRealName = mRealName;
    }

    public void setMNickname(String mNickname) {
        this.mNickname = mNickname;
    }

    public void setMEmail(String mEmail) {
        this.mEmail = mEmail;
    }

    public void setMMobile(String mMobile) {
        this.mMobile = mMobile;
    }

    public void setMCompany(String mCompany) {
        this.mCompany = mCompany;
    }

    public void setMJob(String mJob) {
        this.mJob = mJob;
    }

    public void setTCreateTime(String tCreateTime) {
        this.tCreateTime = tCreateTime;
    }

    public void setTCompleted(String tCompleted) {
        this.tCompleted = tCompleted;
    }

    public void setTCompletedTime(String tCompletedTime) {
        this.tCompletedTime = tCompletedTime;
    }

    public void setTAssign(String tAssign) {
        this.tAssign = tAssign;
    }

    public static class TeamExportBuilder {
        private Long tid;
        private String tName;
        private Long mid;
        private String mUsername;
        private String mRealName;
        private String mNickname;
        private String mEmail;
        private String mMobile;
        private String mCompany;
        private String mJob;
        private String tCreateTime;
        private String tCompleted;
        private String tCompletedTime;
        private String tAssign;

        TeamExportBuilder() {
        }

        public TeamExportBuilder tid(Long tid) {
            this.tid = tid;
            return this;
        }

        public TeamExportBuilder tName(String tName) {
            this.tName = tName;
            return this;
        }

        public TeamExportBuilder mid(Long mid) {
            this.mid = mid;
            return this;
        }

        public TeamExportBuilder mUsername(String mUsername) {
            this.mUsername = mUsername;
            return this;
        }

        public TeamExportBuilder mRealName(String mRealName) {
            this.mRealName = mRealName;
            return this;
        }

        public TeamExportBuilder mNickname(String mNickname) {
            this.mNickname = mNickname;
            return this;
        }

        public TeamExportBuilder mEmail(String mEmail) {
            this.mEmail = mEmail;
            return this;
        }

        public TeamExportBuilder mMobile(String mMobile) {
            this.mMobile = mMobile;
            return this;
        }

        public TeamExportBuilder mCompany(String mCompany) {
            this.mCompany = mCompany;
            return this;
        }

        public TeamExportBuilder mJob(String mJob) {
            this.mJob = mJob;
            return this;
        }

        public TeamExportBuilder tCreateTime(String tCreateTime) {
            this.tCreateTime = tCreateTime;
            return this;
        }

        public TeamExportBuilder tCompleted(String tCompleted) {
            this.tCompleted = tCompleted;
            return this;
        }

        public TeamExportBuilder tCompletedTime(String tCompletedTime) {
            this.tCompletedTime = tCompletedTime;
            return this;
        }

        public TeamExportBuilder tAssign(String tAssign) {
            this.tAssign = tAssign;
            return this;
        }

        /**
         * Builder values that were never set stay null. build() checks no field, so a row with
         * only tid set is still built and carries nulls everywhere else.
         */
        public TeamExport build() {
            return new TeamExport(tid, tName, mid, mUsername, mRealName, mNickname, mEmail, mMobile, mCompany, mJob, tCreateTime, tCompleted, tCompletedTime, tAssign);
        }

        public String toString() {
            return "TeamExport.TeamExportBuilder(tid=" + this.tid + ", tName=" + this.tName + ", mid=" + this.mid + ", mUsername=" + this.mUsername + ", mRealName=" + this.mRealName + ", mNickname=" + this.mNickname + ", mEmail=" + this.mEmail + ", mMobile=" + this.mMobile + ", mCompany=" + this.mCompany + ", mJob=" + this.mJob + ", tCreateTime=" + this.tCreateTime + ", tCompleted=" + this.tCompleted + ", tCompletedTime=" + this.tCompletedTime + ", tAssign=" + this.tAssign + ")";
        }
    }
}
