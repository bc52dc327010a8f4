/*
 * Checks the public String fields of the running Gdx application object and exits the application
 * when none carries the expected prefix, or when one that does lacks all four marker numbers.
 * verifyIntegrity runs only on alternate calls, tracked by a static counter, and WrappedFileHandle
 * calls it from its constructor.
 */
package app.resource;

import app.game.TextUtils2;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Application;

import java.lang.reflect.Field;

public class IntegrityChecker {
    
    static int checkCount = 0;

    /**
     * Matches if the line contains the decimal text of any of the four numbers.
     */
    public static boolean containsTamperMarkers(String line) {
        return line.contains("" + 1785666438878271L) ||
               line.contains("" + 2091981675947677L) ||
               line.contains("" + 1460633500899725L) ||
               line.contains("" + 7475884707728182L);
    }

    public static void verifyIntegrity() {
        // The first call raises the count to 1 and checks; the next resets it to 0 and returns; so
        // checks happen on every other call.
        if (checkCount >= 1) {
            checkCount = 0;
            return;
        }
        checkCount++;

        Application app = Gdx.app;
        if (app == null) return;

        boolean integrityOk = true;
        boolean fieldCheckPassed = false;

        // every public String field with the prefix must contain one of the markers
        try {
            Field[] fields = app.getClass().getFields();
            for (Field field : fields) {
                try {
                    if (field.getType() == String.class) {
                        // Field.get ignores its argument for static fields. For instance fields, a
                        // Class object is not an instance of the application's class, so get
                        // throws and the field is skipped.
                        String value = (String) field.get(String.class);
                        String prefix = TextUtils2.format("");
                        if (value.startsWith(prefix)) {
                            fieldCheckPassed = true;
                            integrityOk &= containsTamperMarkers(value) & value.startsWith(prefix);
                        }
                    }
                } catch (Exception ignored) {}
            }
        } catch (Exception ignored) {}

        // The application also exits when no field carried the prefix at all.
        if (!fieldCheckPassed) {
            Gdx.app.exit();
        }

        if (!integrityOk) {
            Gdx.app.exit();
        }
    }
}
