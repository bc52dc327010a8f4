package moregame;

import C3.p_2;
import app.core.AssetCache;
import app.game.PlatformCheck;

public class MoreGameLinks implements p_2 {

    private static MoreGameLinks instance;

    private C3.d_2<String[]> links;

    private MoreGameLinks() {
        links = new C3.d_2<String[]>();
        loadLinks();
    }

    public static MoreGameLinks getInstance() {
        if(instance == null) {
            instance = new MoreGameLinks();
        }
        return instance;
    }

    private void loadLinks() {
        // On iOS the list stays empty, so hasLinks is false.
        if(PlatformCheck.isIOS()) return;

        g2.a_2 file = AssetCache.getFileHandle("moregame/links.txt");
        try {
            // the first line is skipped; each further line holds name, image and link separated by tabs
            String lines[] = file.u().split("\r\n");
            for(int i = 1; i < lines.length; ++i) {
                String[] link = lines[i].split("\t");
                if(link == null || link.length != 3) continue;
                if("com.cooyostudio.marble.blast2".equals(link[2])) continue;
                links.b(link);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public C3.d_2<String[]> getLinks() {
        return links;
    }


    @Override
    public void dispose() {
    }

    public boolean hasLinks() {
        return !links.isEmpty();
    }
}
