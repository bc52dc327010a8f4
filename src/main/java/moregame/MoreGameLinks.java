/*
 * Loads the list of other-game entries once, on the first getInstance call, from a tab-separated
 * text asset. It serves the list to the list dialog and the menu button. On iOS the list stays
 * empty.
 */
package moregame;

import com.badlogic.gdx.utils.Disposable;
import app.core.AssetCache;
import app.game.PlatformCheck;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;

public class MoreGameLinks implements Disposable {

    private static MoreGameLinks instance;

    private Array<String[]> links;

    private MoreGameLinks() {
        links = new Array<String[]>();
        loadLinks();
    }

    public static MoreGameLinks getInstance() {
        if(instance == null) {
            instance = new MoreGameLinks();
        }
        return instance;
    }

    private void loadLinks() {
        if(PlatformCheck.isIOS()) return;

        FileHandle file = AssetCache.getFileHandle("moregame/links.txt");
        try {
            // the first line is skipped; each further line holds name, image and link separated by tabs
            String lines[] = file.readString().split("\r\n");
            // Lines must end in \r\n. Text with other line endings splits into a single line,
            // which is skipped like the header.
            for(int i = 1; i < lines.length; ++i) {
                String[] link = lines[i].split("\t");
                if(link == null || link.length != 3) continue;
                // One specific link value is left out of the list.
                if("com.cooyostudio.marble.blast2".equals(link[2])) continue;
                links.add(link);
            }
        } catch(Exception e) {
            // A read error keeps whatever entries were added before it.
            e.printStackTrace();
        }
    }

    public Array<String[]> getLinks() {
        return links;
    }


    @Override
    public void dispose() {
    }

    public boolean hasLinks() {
        return !links.isEmpty();
    }
}
