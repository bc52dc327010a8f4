/*
 * Shows a splash with a progress bar while assets load, then moves on to the first real scene.
 * onLayerShow builds the logo, background and bar from textures it owns and releases in
 * onLayerDispose. It then queues one action that starts asset loading and fires the SDK, network
 * and remote-config start-up calls. A polling action mirrors the asset manager's progress in the
 * bar, the floating percent bubble and its label each frame. Once loading completes, it routes to
 * MapScreenHost for players who have not finished the intro guide, or to MainScene otherwise,
 * possibly followed by a reward ad.
 */
package game.battle;

import app.ads.AdLoader;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.activity4.LoseGiftManager;
import app.activity4.LuckTurntableManager;
import app.activity6.ActiveConfigManager;
import app.actor.AtlasRegistry;
import app.balloon.HotBalloonManager;
import config.BuildConfig;
import platform.Game;
import app.garsanex.GarsaNexManager;
import app.boss.BossManager;
import callback2.Callback;
import callback2.Listener;
import app.champion.ChampionManager;
import app.core.AssetCache;
import app.core.GameFuncConfig;
import app.core.LabelFactory;
import app.core.LevelManager;
import app.core.RemoteLevelConfig;
import app.core.SoundManager;
import app.core.UnlockGate;
import app.data3.DataFiles;
import app.daytask.DayTaskManager;
import app.debug.DebugStore;
import com.badlogic.gdx.files.FileHandle;
import app.game.AdsHelper;
import app.game.GameUtils;
import app.game.Layout;
import app.game.PlatformCheck;
import app.game.SettingsFlags;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import app.tormero.NetUtils;
import app.telbezo.TelbeZoManager;
import evtetor.EvteTorManager;
import app.obtevo.ObteVoManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import app.beltemex.MapRegion;
import app.cylarix.CylaRixManager;
import velrato.VelraToManager;
import app.loader.SkeletonReader;
import app.solravex.SolraVexGiftManager;
import app.garnodor.GarnoDorManager;
import app.move.CallAction;
import app.prefs.RewardType;
import app.resource.TextureCache;
import app.reward2.ChapterRewardCache;
import app.reward2.DailyCheckConfig;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import analytics.Analytics;
import app.manager.SceneManager;
import app.sdk.SdkManager;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.Skin;
import app.cybenex.CybeNexManager;
import app.zalvanix.ZalvaNixManager;
import app.text.AtlasResources;
import app.text.UiText;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import app.ui.widget.PressButton;
import app.ui.widget.ToggleButton;
import app.ui2.DialogLayer;
import app.vip.VipManager;
import game.ui.weeklylogin.WeeklyLoginManager;
import carousel.ProgressActor;
import ui.widget.AutoFitLabel;

import java.util.HashMap;
import java.util.Map;

/**
 * On iOS the logo and background come from AssetCache, so only the three progress textures are
 * created and owned here; elsewhere the logo texture is owned too.
 */
public class LoadingScene extends DialogLayer {

    /** 进度条 */
    ProgressActor progressBar;

    /** 进度数字标签 */
    AutoFitLabel percentLabel;

    /** 进度条容器 */
    Group loadingGroup;

    /** 进度区域容器 */
    Group progressGroup;

    /** logo图片 */
    Image logoImage;

    /** 背景图片 */
    Image backgroundImage;

    /** logo图片 texture */
    private Texture logoTexture;

    /** 进度条容器 texture */
    private Texture progressBarTexture;

    /** 进度条填充 texture */
    private Texture progressFillTexture;

    /** 进度区域容器 texture */
    private Texture progressBallTexture;

    /**
     * Builds the splash actors and then scales loadingGroup about its centre so that the bar
     * texture's width fills the scene width. For example, a bar 600 wide in a scene 720 wide gets
     * scale 1.2.
     */
    @Override
    public void onLayerShow() {
        // On iOS both images come from AssetCache. Elsewhere the background is a white region and
        // the logo texture is created here with linear filtering, so only that branch leaves a
        // logoTexture to dispose.
        if (PlatformCheck.isIOS()) {
            backgroundImage = AssetCache.newTextureImage("logo-bg.jpg");
            logoImage = AssetCache.newTextureImage("ks-logo.png");
        } else {
            this.backgroundImage = new Image(AssetCache.getRegion(Color.WHITE));
            this.logoTexture = new Texture(TextureCache.getFileHandle("kuyou-logo.png"));
            logoTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            this.logoImage = new Image(logoTexture);
        }
        this.addActor(backgroundImage);
        this.addActor(logoImage);
        this.addActor(loadingGroup = Layout.newHiddenGroup());
        loadingGroup.setTransform(true);
        this.addActor(progressGroup = Layout.newHiddenGroup());
        this.progressBarTexture = new Texture(TextureCache.getFileHandle("jindutiao-1.png"));
        this.progressBarTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);

        Image progressBarBg = new Image(progressBarTexture);
        // The group takes the bar texture's width while keeping its height; the scale computed
        // below depends on that width.
        loadingGroup.setSize(progressBarBg.getWidth(), loadingGroup.getHeight());
        loadingGroup.addActor(progressBarBg);
        this.progressFillTexture = new Texture(TextureCache.getFileHandle("jindutiao-2.png"));
        this.progressFillTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        this.progressBar = new ProgressActor(new TextureRegion(progressFillTexture));
        loadingGroup.addActor(progressBar);
        progressBar.setProgress(0, true);

        this.progressBallTexture = new Texture(TextureCache.getFileHandle("baifenbiqipao.png"));
        this.progressBallTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        Image progressBallBg = new Image(progressBallTexture);
        progressGroup.addActor(progressBallBg);
        progressGroup.setSize(progressBallBg.getWidth(), progressBallBg.getHeight());
        this.percentLabel = LabelFactory.createPlainLabel("0%");
        this.progressGroup.addActor(percentLabel);
        this.percentLabel.setFontScale(0.35F);
        Layout.centerOnActorOffset(percentLabel,progressBallBg,0,3);
        float scale = this.getWidth() / loadingGroup.getWidth();
        loadingGroup.setOrigin(1);
        loadingGroup.setScale(scale);
        // Queued as an action, so loading and the start-up calls run when this layer next acts
        // rather than inside onLayerShow.
        addAction(new CallAction() {
            @Override
            public void invoke() {
                startProgressLoop();
                // Runs straight after startProgressLoop has queued its polling, long before the
                // assets are complete.
                finishLoading();
            }
        });
    }

    @Override
    public void onLayerHide() {
        // The layout only runs once backgroundImage exists; it stays null until onLayerShow has
        // run.
        if (this.backgroundImage != null) {
            this.backgroundImage.setSize(this.getWidth(), this.getHeight());
            Layout.centerOn(this.logoImage, this);
            this.logoImage.moveBy(0, 20);
        }
        // Align 1 puts the bar's centre on the bottom edge at mid width. The percent bubble starts
        // at x 0, 20 above the bar's top, and the polling action moves it right as loading
        // progresses.
        loadingGroup.setPosition(this.getWidth() / 2, 0, 1);
        progressGroup.setPosition(0, loadingGroup.getY(2) + 20, 1);

    }

    @Override
    public void onLayerDispose() {
        // Each texture is checked for null because logoTexture is never created on iOS, and none
        // exist if onLayerShow never ran.
        if (progressBallTexture != null) {
            progressBallTexture.dispose();
        }
        if (logoTexture != null) {
            logoTexture.dispose();
        }
        if (progressBarTexture != null) {
            progressBarTexture.dispose();
        }
        if (progressFillTexture != null) {
            progressFillTexture.dispose();
        }
    }

    /**
     * 初始化资源加载完毕的操作
     */
    void finishLoading() {
        // The platform SDK is initialised only when SdkManager reports ready after its own init.
        // The network, remote level config and ad config calls that follow run in any case.
        SdkManager.getInstance().init();
        if (SdkManager.getInstance().isReady()) {
            Game.platform.initSdk();
        }
        LevelManager.reportProgress();
        NetUtils.loginSilent();
        NetUtils.reportScore();
        NetUtils.applyConfig(false);
        NetUtils.updateConfigFromNet();
        RemoteLevelConfig.init();
        RemoteLevelConfig.refresh();
        ChampionManager.stopLoading();
        AdLoader.loadAdConfig();
    }

    /**
     * A wrapper that ignores a null callback; here it only receives the callback that enters the
     * main menu.
     */
    private void runCallback(Callback callback) {
        if (callback != null) {
            callback.call();
        }
    }

    /**
     * 进入主菜单场景
     */
    private void enterMainMenu() {
        // Active config is loaded and refreshed on both routes. Until the intro guide is finished,
        // the managers are initialised and MapScreenHost is shown. Otherwise MainScene is shown,
        // and a reward ad with an empty callback follows when isUnlockedAt(40) holds, ads are
        // allowed and ready, and NetUtils.getLogo returns true.
        ActiveConfigManager.initLocalConfig();
        ActiveConfigManager.updateConfig();
        if (!RewardType.IntroGuide.isFinished()) {
            this.initManagers();
            SceneManager.showScene(MapScreenHost.class);
            return;
        }
        SceneManager.showScene(MainScene.class);
        if (UnlockGate.isUnlockedAt(40)
                && AdsHelper.canShowAd() && AdsHelper.isRewardReady()
                && NetUtils.getLogo()
        ) {
            AdsHelper.showRewardAdNoStats(UiText.AdPlacements.logoLoad, () -> {
            });
        }
    }

    /**
     * 开始预加载资源
     */
    protected void startProgressLoop() {
        // Loading is queued first, then the polling action. It returns false to keep running and
        // true once AssetCache reports completion, which removes it after routing. For example,
        // progress 0.456 gives the label 45% and places the bubble at 45.6% of the scene width.
        this.preloadAssets();
        this.initServices();
        addAction(new Action() {
            @Override
            public boolean act(float deltaSeconds) {
                if (AssetCache.isLoadingComplete()) {
                    progressBar.setProgress(1, true);
                    progressGroup.setPosition(getWidth(), loadingGroup.getY(2) + 20, 1);
                    runCallback(new Callback() {
                        @Override
                        public void call() {
                            enterMainMenu();
                        }
                    });
                    return true;
                }
                float value = AssetCache.getAssetManager().getProgress();
                progressBar.setProgress(value, true);
                progressGroup.setPosition(getWidth() * value, loadingGroup.getY(2) + 20, 1);
                percentLabel.setText((int) (value * 100) + "%");
                return false;
            }
        });
    }

    private void preloadAssets() {
        // The button click sounds are set globally first. The atlases, dbres files and map region
        // textures are queued only when images/packui.atlas exists, with three textures per
        // region; sounds are preloaded either way.
        ToggleButton.clickSound = "sound/se/button.mp3";
        PressButton.clickSound = "sound/se/button.mp3";
        if (AssetCache.getFileHandle("images/packui.atlas").exists()) {
            String[] atlasPaths = AtlasResources.atlasPaths;
            for (String tmpl : atlasPaths) {
                AssetCache.loadAtlasInBackground(tmpl, false, true);
            }
            AssetCache.loadAtlas("images/dbres/shizhong.json", false, true);
            AssetCache.loadTextureAtlas("images/dbres/xinbaoxiang.json", false);
            AssetCache.loadAtlas("images/dbres/aiji.json", false, true);
            AssetCache.loadAtlas("images/dbres/zuma2_guanqiaxuanding.json", false, true);
            AssetCache.loadAtlas("images/dbres/Box_zhihuan.json", false, true);
            AssetCache.loadAtlas("images/dbres/xunzhang.json", false, true);
            AssetCache.loadAtlas("images/dbres/zuma2_start_anniu.json", false, true);
            AssetCache.loadAtlas("images/dbres/baoxiang_1.json", false, true);
            for (int i = 0; i < MapRegion.REGIONS.length; i++) {
                AssetCache.getAssetManager().load(MapRegion.REGIONS[i].getOverlayImage(), Texture.class);
                AssetCache.getAssetManager().load(MapRegion.REGIONS[i].getBackgroundImage(), Texture.class);
                AssetCache.getAssetManager().load(MapRegion.REGIONS[i].getPreviewImage(), Texture.class);
            }
        }
        SoundManager.preloadSounds();
    }

    private void initServices() {
        // Registers AtlasRegistry for static disposal and installs a region provider that resolves
        // skeleton attachment textures, either from loaded atlases or from files next to the
        // skeleton.
        AssetCache.registerDisposableStatic(AtlasRegistry.class, AtlasRegistry.getInstance());
        AtlasRegistry.ensureData();
        AtlasRegistry.setRegionProvider(new AtlasRegistry.RegionProvider() {

            // Caches the directory prefix per file path, up to and including the last slash; for
            // example, a/b/c.json maps to a/b/.
            final Map<String, String> dirCache = new HashMap<>();

            private String dirOf(String filePath) {
                String result = dirCache.get(filePath);
                if (result == null) {
                    result = filePath.substring(0, filePath.lastIndexOf('/') + 1);
                    dirCache.put(filePath, result);
                }
                return result;
            }

            @Override
            public FileHandle getFile(String path) {
                return TextureCache.getFileHandle(path);
            }

            @Override
            public TextureRegion findRegion(AtlasRegistry.SkeletonFile attachment, Skin skin, String textureName, String texturePath) {
                // Attachments under images/dbres take their region from the loaded atlas for that
                // path, with the white texture used when the atlas lacks the region. Without an
                // atlas, the texture is read from a name_texture folder. Other attachments resolve
                // texturePath relative to their own file's directory.
                TextureRegion region = null;
                String attachmentOriginPath = attachment.getPath();
                if (attachmentOriginPath.startsWith("images/dbres")) {
                    TextureAtlas atlas = AssetCache.findAtlas(attachment.getPath());
                    if (atlas != null) {
                        String attachPath = AssetCache.toAtlasFolder(attachment.getPath());
                        region = atlas.findRegion(attachPath + texturePath);
                        if (region == null) {
                            region = TextureCache.getInstance().getWhiteTexture();
                        }
                    } else {
                        region = TextureCache.getInstance().getTexture("images/dbres" + "/" + attachment.getName() + "_texture" + "/" + texturePath);
                    }
                } else {
                    texturePath = dirOf(attachmentOriginPath) + texturePath;
                    region = AssetCache.getLinearAtlas(texturePath);
                }
                return region;
            }
        });
        // Lets the asset manager load SkeletonData files through SkeletonReader, using the
        // manager's own file resolver.
        AssetCache.getAssetManager().setLoader(SkeletonData.class, new SkeletonReader(AssetCache.getAssetManager().getFileHandleResolver()));
        // In debug builds, or when SettingsFlags.enabled is set, each input block shows a small
        // label at (5, 5) naming the tag, which is removed after 2 seconds.
        Analytics.setInputBlockListener(new Listener<String>() {
            @Override
            public void accept(String tag) {
                if (BuildConfig.debug || SettingsFlags.enabled) {
                    AutoFitLabel label = LabelFactory.createWhiteLabel("Input block wait for tag:" + tag);
                    label.setWrap(false);
                    label.setFontScale(0.6F);
                    label.pack();
                    GameUtils.getStage().addActor(label);
                    label.setPosition(5, 5);
                    label.addAction(Actions.delay(2F, Actions.removeActor()));
                }
            }
        });
        GameFuncConfig.load();
        LabelFactory.init();
        DataFiles.loadAll();
        ChapterRewardCache.loadRewardConfig();
        VipManager.loadConfigs();
        BossManager.init();
        AdLoader.initAdLists();
        applyStartupOptions();
    }

    /**
     * Only acts when the debug store flag is set. While BuildConfig.logInitialized is false, it
     * sets that flag and calls enableLog(false); later calls use enableLog(true).
     */
    private void applyStartupOptions() {
        if (DebugStore.getOclStore().getFlag()) {
            if (!BuildConfig.logInitialized) {
                BuildConfig.logInitialized = true;
                DebugStore.enableLog(false);
            } else {
                DebugStore.enableLog(true);
            }
        }
    }

    /**
     * Initialises the feature managers; in this scene it is called only on the route for players
     * who have not finished the intro guide.
     */
    private void initManagers() {
        DayTaskManager.refresh();
        DailyCheckConfig.init();
        LoseGiftManager.init();
        LuckTurntableManager.init();
        TelbeZoManager.ensureLoaded();
        SolraVexGiftManager.load();
        SolraVexGiftManager.onDailyLogin();
        GarsaNexManager.initialize();
        VelraToManager.ensureInstance();
        WeeklyLoginManager.init();
        CybeNexManager.init();
        GarnoDorManager.initialize();
        EvteTorManager.init();
        CylaRixManager.init();
        ObteVoManager.init();
        ZalvaNixManager.init();
        HotBalloonManager.init();
    }

}
