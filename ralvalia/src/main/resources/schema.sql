-- Tables of the service, created at start when missing (spring.sql.init).

-- ==== chunk, ETL and release schedules ====
CREATE TABLE IF NOT EXISTS chunk (
    id             BIGINT       NOT NULL PRIMARY KEY,
    name           VARCHAR(255) NOT NULL,
    submit_limit   INT          NULL,
    chunk_info     TEXT         NULL,
    answer_info    TEXT         NULL,
    competition_id BIGINT       NOT NULL,
    season         INT          NOT NULL,
    epoch          BIGINT       NOT NULL COMMENT 'seconds, local midnight',
    create_time    BIGINT       NOT NULL,
    end_time       BIGINT       NULL,
    KEY idx_chunk_competition_season (competition_id, season)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS etl (
    id          BIGINT        NOT NULL PRIMARY KEY COMMENT 'chunk id',
    state       INT           NOT NULL DEFAULT 0,
    update_time BIGINT        NULL,
    reason      VARCHAR(2048) NULL
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS release_schedule (
    id             BIGINT        NOT NULL PRIMARY KEY,
    fire_time      BIGINT        NOT NULL,
    state          INT           NOT NULL DEFAULT 0,
    chunk_id       BIGINT        NOT NULL,
    update_time    BIGINT        NULL,
    competition_id BIGINT        NOT NULL,
    season         INT           NOT NULL,
    create_time    BIGINT        NOT NULL,
    reason         VARCHAR(2048) NULL,
    KEY idx_release_schedule_competition_season (competition_id, season),
    KEY idx_release_schedule_chunk (chunk_id)
) DEFAULT CHARSET = utf8mb4;

-- ==== competition, season, competition dataset, collection, registration ====
CREATE TABLE IF NOT EXISTS competition (
    id             BIGINT       NOT NULL PRIMARY KEY,
    name           VARCHAR(255) NOT NULL,
    deadline       BIGINT       NOT NULL,
    `end`          BIGINT,
    bonus          BIGINT,
    member_limit   INT,
    original_teams INT,
    state          INT          NOT NULL DEFAULT 0,
    create_user    BIGINT,
    create_time    BIGINT,
    update_time    BIGINT,
    KEY idx_competition_name (name),
    KEY idx_competition_state (state, update_time)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS season (
    id             BIGINT       NOT NULL PRIMARY KEY,
    competition_id BIGINT       NOT NULL,
    seq            INT          NOT NULL,
    name           VARCHAR(255),
    `start`        BIGINT       NOT NULL,
    `end`          BIGINT       NOT NULL,
    script         TEXT,
    script_args    TEXT,
    KEY idx_season_competition (competition_id, seq)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS competition_dataset (
    id             BIGINT NOT NULL PRIMARY KEY,
    competition_id BIGINT NOT NULL,
    season         INT    NOT NULL,
    file_info      TEXT,
    KEY idx_competition_dataset_season (competition_id, season)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS competition_collection (
    id             BIGINT NOT NULL PRIMARY KEY,
    competition_id BIGINT NOT NULL,
    user_id        BIGINT NOT NULL,
    create_time    BIGINT,
    KEY idx_competition_collection_user (user_id, competition_id)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS registration (
    id             BIGINT NOT NULL PRIMARY KEY,
    competition_id BIGINT NOT NULL,
    user_id        BIGINT NOT NULL,
    create_time    BIGINT,
    KEY idx_registration_user (user_id, competition_id)
) DEFAULT CHARSET = utf8mb4;

-- ==== team, member, apply, invitation, team resources, external resources ====
-- season: index of the furthest season the team has reached; assign: resource assignment
-- (NULL not assigned, 1 assigned, -1 recycled), kept by TeamResourceAssignRepo.
CREATE TABLE IF NOT EXISTS team (
    id             BIGINT       NOT NULL PRIMARY KEY,
    competition_id BIGINT       NOT NULL,
    name           VARCHAR(128) NOT NULL,
    leader_id      BIGINT       NOT NULL,
    size           INT          NOT NULL DEFAULT 1,
    season         INT          NOT NULL DEFAULT 0,
    completed      INT          NOT NULL DEFAULT 0,
    completed_time BIGINT       NULL,
    assign         INT          NULL,
    create_time    BIGINT       NOT NULL,
    KEY idx_team_competition (competition_id, season),
    KEY idx_team_leader (leader_id, competition_id)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS member (
    id             BIGINT NOT NULL PRIMARY KEY,
    competition_id BIGINT NOT NULL,
    team_id        BIGINT NOT NULL,
    user_id        BIGINT NOT NULL,
    leader         INT    NOT NULL DEFAULT 0,
    create_time    BIGINT NOT NULL,
    UNIQUE KEY uk_member_competition_user (competition_id, user_id),
    KEY idx_member_team (team_id)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS apply_info (
    id             BIGINT        NOT NULL PRIMARY KEY,
    competition_id BIGINT        NOT NULL,
    team_id        BIGINT        NOT NULL,
    user_id        BIGINT        NOT NULL,
    content        VARCHAR(1024) NULL,
    state          INT           NOT NULL DEFAULT 0,
    create_time    BIGINT        NOT NULL,
    KEY idx_apply_team (team_id),
    KEY idx_apply_user (competition_id, user_id)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS invitation (
    id             BIGINT        NOT NULL PRIMARY KEY,
    competition_id BIGINT        NOT NULL,
    team_id        BIGINT        NOT NULL,
    invitee_id     BIGINT        NOT NULL,
    invitee_name   VARCHAR(128)  NULL,
    inviter_id     BIGINT        NOT NULL,
    inviter_name   VARCHAR(128)  NULL,
    content        VARCHAR(1024) NULL,
    state          INT           NOT NULL DEFAULT 0,
    create_time    BIGINT        NOT NULL,
    KEY idx_invitation_invitee (competition_id, invitee_id),
    KEY idx_invitation_team (team_id)
) DEFAULT CHARSET = utf8mb4;

-- content: JSON object header -> value of the columns after team id and user id.
CREATE TABLE IF NOT EXISTS ext_resource (
    id             BIGINT NOT NULL AUTO_INCREMENT PRIMARY KEY,
    competition_id BIGINT NOT NULL,
    team_id        BIGINT NOT NULL,
    user_id        BIGINT NOT NULL,
    type           INT    NULL,
    state          INT    NOT NULL DEFAULT 0,
    content        TEXT   NULL,
    KEY idx_ext_resource_user (competition_id, user_id),
    KEY idx_ext_resource_team (team_id)
) DEFAULT CHARSET = utf8mb4;

-- accounts imported through POST /external/import/{cid}; read by GET /competition/dataset/account/{cid}.
CREATE TABLE IF NOT EXISTS external_resource (
    id             BIGINT       NOT NULL AUTO_INCREMENT PRIMARY KEY,
    competition_id BIGINT       NOT NULL,
    team_id        BIGINT       NOT NULL,
    user_id        BIGINT       NOT NULL,
    username       VARCHAR(128) NULL,
    credential     VARCHAR(256) NULL,
    activated      INT          NOT NULL DEFAULT 0,
    KEY idx_external_resource_user (competition_id, user_id),
    KEY idx_external_resource_team (team_id)
) DEFAULT CHARSET = utf8mb4;

-- ==== score, rank, answer ====
CREATE TABLE IF NOT EXISTS score (
    id             BIGINT        NOT NULL AUTO_INCREMENT PRIMARY KEY,
    competition_id BIGINT        NOT NULL,
    season         INT           NOT NULL,
    team_id        BIGINT        NOT NULL,
    score          DOUBLE        NOT NULL DEFAULT 0,
    submit_time    BIGINT        NULL,
    extra          TEXT          NULL,
    release_id     BIGINT        NULL,
    KEY idx_score_cst (competition_id, season, team_id),
    KEY idx_score_release (release_id)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS `rank` (
    id             BIGINT        NOT NULL PRIMARY KEY,
    competition_id BIGINT        NOT NULL,
    season         INT           NOT NULL,
    team_id        BIGINT        NULL,
    score          DOUBLE        NULL,
    ranking        INT           NULL,
    rank_offset    INT           NULL,
    create_time    BIGINT        NOT NULL,
    submit_num     INT           NULL,
    team_name      VARCHAR(255)  NULL,
    team_member    VARCHAR(2048) NULL,
    KEY idx_rank_board (competition_id, season, create_time)
) DEFAULT CHARSET = utf8mb4;

CREATE TABLE IF NOT EXISTS answer (
    id             BIGINT        NOT NULL PRIMARY KEY,
    competition_id BIGINT        NOT NULL,
    season         INT           NOT NULL,
    team_id        BIGINT        NOT NULL,
    content        MEDIUMTEXT    NULL,
    create_time    BIGINT        NOT NULL,
    KEY idx_answer_cst (competition_id, season, create_time)
) DEFAULT CHARSET = utf8mb4;

-- ==== dataset, ops ====
CREATE TABLE IF NOT EXISTS dataset (
    id          BIGINT       NOT NULL PRIMARY KEY,
    name        VARCHAR(255) NOT NULL,
    description TEXT,
    status      INT          NOT NULL DEFAULT 0,
    create_time BIGINT,
    create_user BIGINT
) DEFAULT CHARSET = utf8mb4;
CREATE TABLE IF NOT EXISTS scene (
    id       BIGINT       NOT NULL PRIMARY KEY,
    name     VARCHAR(255),
    cover    VARCHAR(1024),
    content  MEDIUMTEXT,
    doc      MEDIUMTEXT,
    category BIGINT,
    dataset  BIGINT,
    status   INT          NOT NULL DEFAULT 0,
    creator  BIGINT,
    created  BIGINT
) DEFAULT CHARSET = utf8mb4;
CREATE TABLE IF NOT EXISTS scene_category (
    id   BIGINT       NOT NULL PRIMARY KEY,
    name VARCHAR(128) NOT NULL
) DEFAULT CHARSET = utf8mb4;
