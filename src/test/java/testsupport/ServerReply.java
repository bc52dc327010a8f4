package testsupport;

import app.activity6.ActiveConfigManager;
import java.lang.reflect.Method;

/** An event-config reply of the game server, handed to ActiveConfigManager as its network reply is. */
public final class ServerReply {

    private ServerReply() {
    }

    public static void apply(String json) {
        try {
            // Both methods are looked up by name, so renaming either one fails only at run time,
            // as IllegalStateException.
            Method reply = ActiveConfigManager.class.getDeclaredMethod("applyServerConfig", String.class);
            reply.setAccessible(true);
            Method instance = ActiveConfigManager.class.getDeclaredMethod("getInstance");
            instance.setAccessible(true);
            // getInstance is static, hence the null target.
            reply.invoke(instance.invoke(null), json);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
