/*
 * Static facade that fetches distributed ids from a Leaf snowflake service and turns an exception
 * status into a RuntimeException; both static fields stay null until the package-private setters
 * run, so id() needs configuring first.
 */
package com.ralvalia.id;

import com.sankuai.inf.leaf.common.Result;
import com.sankuai.inf.leaf.common.Status;
import com.sankuai.inf.leaf.service.SnowflakeService;

public class IdGenerator {

    private static SnowflakeService snowflake;
    private static String key;

    public static Long id() {
        return id(key);
    }

    public static Long id(String key) {
        Result result = snowflake.getId(key);

        // Only the EXCEPTION status is rejected; any other status passes its id through.
        if (Status.EXCEPTION == result.getStatus()) {

            throw new RuntimeException("Distributed id generating error");

        }

        return result.getId();

    }

    static void setSnowflake(SnowflakeService snowflake) {
        IdGenerator.snowflake = snowflake;
    }

    static void setKey(String key) {
        IdGenerator.key = key;
    }
}
