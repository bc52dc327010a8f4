/*
 * Returns a random UUID as 32 hex characters with its dashes removed.
 */
package app.game;

import java.util.UUID;

public class UniqueIds {
    public static String randomId() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
