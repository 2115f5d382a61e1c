-- Tables of the service, created at start when missing (spring.sql.init).

-- ==== chunk, ETL and release schedules ====

-- ==== competition, season, competition dataset, collection, registration ====

-- ==== team, member, apply, invitation, team resources, external resources ====

-- ==== score, rank, answer ====

-- ==== dataset, ops ====
CREATE TABLE IF NOT EXISTS scene_category (
    id   BIGINT       NOT NULL PRIMARY KEY,
    name VARCHAR(128) NOT NULL
) DEFAULT CHARSET = utf8mb4;
