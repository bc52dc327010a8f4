package ui.touch;

import app.core.AssetCache;
import app.render2.m_2;
import v2.i_2;

public class RelativeResourceLocator extends i_2 {

    String directory;

    public RelativeResourceLocator(String file) {
        // a\b\c.json gives directory "a/b"; with no slash the directory is empty and lookups start
        // with "/".
        String normalized = file.replaceAll("\\\\", "/");
        int lastSlash = normalized.lastIndexOf('/');
        if(lastSlash >= 0) directory = normalized.substring(0, lastSlash);
        else directory = "";
    }

    @Override
    protected m_2 A(g2.a_2 file) {
        return AssetCache.getLinearAtlas(directory + "/" + file.m()).f();
    }
}
