package app.ui2;

import app.core.AssetCache;
import app.game.SharedInstance;

import u2.k_2;
import u2.m_2;

/**
 * Full-screen tinted quad behind a dialog, by default black at 0.75 alpha.
 */
public class ModalMask extends h3.d_2 {
    private static m_2 maskTexture;

    private final boolean fillScreen;

    // 2x2 white texture, tinted by the mask color when drawn
    public static m_2 getMaskTexture() {
    	// Created lazily and shared by all masks; registered with AssetCache, which handles its
    	// disposal.
    	if(maskTexture == null) {
    		k_2 pm = new k_2(2, 2, k_2.c_2.RGBA8888);
    		pm.h0(1.0f, 1.0f, 1.0f, 1.0f);
    		pm.p();
    		maskTexture = new m_2(pm);
    		pm.dispose();
            AssetCache.registerDisposableStatic(maskTexture, maskTexture);
    	}
        return maskTexture;
    }


    @Override
    public void B0(v2.a_2 batch, float parentAlpha) {
        u2.b_2 oldColor = batch.C();
        // The batch color is saved before drawing and restored afterward so the tint does not leak
        // into later draws.
        SharedInstance.getInstance().l(oldColor);
        batch.m0(C());
        batch.a0(getMaskTexture(), 0, 0, GameApp.getStage()
                .B0(), GameApp.getStage().x0());
        batch.m0(SharedInstance.getInstance());
    }

    public ModalMask() {
        this.fillScreen = true;
        h0(0.0f, 0.0f, 0.0f, 0.75f);
    }

    @Override
    public h3.d_2 e1(float x, float y, boolean touchable) {
        return this;
    }

    public boolean isHitEnabled() {
        return true;
    }

    public void setHitEnabled(boolean _enable) {
    }
}
