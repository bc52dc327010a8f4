/*
 * Plays sound effects and background music through a lazily created singleton. Effects are libGDX
 * Sounds taken from the shared AssetManager, so they must be queued by preloadSounds and finish
 * loading first. Each name gets one cached SoundHandle that remembers its last playback id.
 * Non-looping effects go into a locked pending queue played by a background thread started in the
 * constructor, while looping effects start at once on the caller's thread. Music tracks are
 * streamed and cached by path, one current at a time. Volumes are either full or silent, set by
 * two ActivityKeys flags.
 */
package app.core;

import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Disposable;

import com.badlogic.gdx.Gdx;
import config.BuildConfig;

import app.data3.ActivityKeys;

import com.badlogic.gdx.assets.AssetManager;

import java.util.HashMap;

public class SoundManager implements Disposable {
    private static SoundManager instance;
    /**
     * One handle per sound name; whichever call creates the handle fixes its looping flag.
     */
    private final HashMap<String, SoundHandle> handles = new HashMap();
    private final HashMap<String, Music> musicMap = new HashMap();
    /**
     * Track most recently chosen by switchMusic. musicPaused is set only when pauseMusic paused it
     * while it was playing.
     */
    private Music currentMusic;
    private boolean musicPaused;
    Array<Sound> playQueue;
    /**
     * Guards pendingQueue, which caller threads add to and the playback thread drains.
     */
    Object queueLock;
    Array<Sound> pendingQueue;
    /**
     * lastPlayTime holds the frame id of the latest enqueueSound request, and playCount how many
     * requests came in that frame.
     */
    int playCount;
    long lastPlayTime;
    Thread soundThread;

    /**
     * Registers itself with AssetCache, so AssetCache's dispose releases this manager too.
     */
    private SoundManager() {
        AssetCache.registerDisposableStatic(this, this);
        this.queueLock = new Object();
        this.pendingQueue = new Array<>();
        this.playQueue = new Array<>();
        this.soundThread = new Thread("SoundPlay") {
            final Array<Sound> localQueue = new Array<>();

            @Override
            public void run() {
                while (true) {
                    try {
                        // The loop never ends; while instance is null, as after dispose(), it only
                        // sleeps.
                        if (SoundManager.instance != null) {
                            Array<Sound> sounds;
                            synchronized (SoundManager.this.queueLock) {
                                // Pending sounds are moved into the thread's own queue under the
                                // lock and played after it is released, so enqueueSound never
                                // waits on play().
                                sounds = SoundManager.this.pendingQueue;
                                if (sounds.size > 0) {
                                    this.localQueue.addAll(sounds);
                                    SoundManager.this.pendingQueue.clear();
                                }
                            }
                            while (this.localQueue.size > 0) {
                                Sound s = this.localQueue.removeIndex(0);
                                // The flag is checked again for each sound, so effects queued
                                // before sound was switched off are dropped rather than played.
                                if (ActivityKeys.pageKey.getFlagOrDefault(true)) {
                                    s.play();
                                }
                            }
                        }
                        Thread.sleep(10);
                    } catch (InterruptedException e2) {
                        e2.printStackTrace();
                    }
                }
            }
        };
        this.soundThread.start();
    }

    private static SoundManager getInstance() {
        if (instance == null) {
            instance = new SoundManager();
        }
        return instance;
    }

    public static void playSound(String path) {
        // Non-looping, and nothing is returned, so the caller cannot stop this playback by id.
        getInstance().enqueueSound(path, false,true);
    }

    /**
     * Creates the handle as looping if absent, so the clip loops unless an earlier call already
     * created the handle without looping. It plays directly on the caller's thread and skips the
     * per-frame limit.
     */
    public static SoundHandle playHandle(String name) {
        SoundHandle hd = getInstance().getOrCreateHandle(name, true);
        if (hd != null) {
            hd.play();
        }
        return hd;
    }

    public static long playSoundWithLoop(String path, boolean loop,boolean bg) {
        return getInstance().enqueueSound(path, loop,bg);
    }

    /**
     * Only queues loads. Nothing is ready until AssetManager.update has run enough times, for
     * example through AssetCache.isLoadingComplete, and getSound fails before then.
     */
    public static void preloadSounds() {
        AssetManager assets = AssetCache.getAssetManager();
        String[] loaded = new String[]{"sound/se/collision.mp3", "sound/se/ball_point_score_append.mp3", "sound/se/ball_rollquick_loop.mp3", "sound/se/batballremove.mp3", "sound/se/button.mp3", "sound/se/buysuccsee.mp3", "sound/se/bosshurt.mp3", "sound/se/BoosterSelect.mp3", "sound/se/cage_remove.mp3", "sound/se/change.mp3", "sound/se/collected_bird.mp3", "sound/se/collected_butterfly.mp3", "sound/se/collected_cat.mp3", "sound/se/collected_leveltarget.mp3", "sound/se/collected_low.mp3", "sound/se/combo1.mp3", "sound/se/combo2.mp3", "sound/se/combo3.mp3", "sound/se/combo4.mp3", "sound/se/combo5.mp3", "sound/se/combo_ve_2.mp3", "sound/se/combo_ve_3.mp3", "sound/se/combo_ve_4.mp3", "sound/se/combo_ve_5.mp3", "sound/se/comboitem_bomb.mp3", "sound/se/comboitem_lighting.mp3", "sound/se/cover_remove.mp3", "sound/se/chest_appear.mp3", "sound/se/dialog_revive_show.mp3", "sound/se/danzhu.mp3", "sound/se/fail.mp3", "sound/se/flower.mp3", "sound/se/hammer.mp3", "sound/se/ice.mp3", "sound/se/level_complete.mp3", "sound/se/lightning.mp3", "sound/se/magicball.mp3", "sound/se/pet_energyfull.mp3", "sound/se/pet_skill_1.mp3", "sound/se/piggybank.mp3", "sound/se/qipao.mp3", "sound/se/roadbuff_back.mp3", "sound/se/roadbuff_slow.mp3", "sound/se/roadbuff_stop.mp3", "sound/se/shoot.mp3", "sound/se/shoot_arrow.mp3", "sound/se/skill_fireball.mp3", "sound/se/skill_lazer.mp3", "sound/se/skill_rainbowball.mp3", "sound/se/star1.mp3", "sound/se/star2.mp3", "sound/se/star3.mp3", "sound/se/starbox_rewarditem.mp3", "sound/se/starbox_star.mp3", "sound/se/startbooster.mp3", "sound/se/treasurebox_open.mp3", "sound/se/tornado.mp3", "sound/se/TimeEndLevel.mp3", "sound/se/win.mp3", "sound/se/yanhua1.mp3", "sound/se/maotouying.mp3", "sound/se/beeFly.mp3", "sound/se/yinghuochong-fei.mp3", "sound/se/win-caidaifeichu.mp3", "sound/se/openLifeBox.mp3", "sound/se/getLife.mp3", "sound/se/guanqiajiesuo.mp3", "sound/se/paotaijinchang.mp3", "sound/se/win_balls_out.mp3", "sound/se/matchingComplete.mp3", "sound/se/matching.mp3", "sound/se/flower-kai.mp3", "sound/se/fallIntoTheWater.mp3", "sound/se/closedBall_eliminate.mp3"};
        for (int i = 0; i < loaded.length; i++) {
            assets.load(loaded[i], Sound.class);
        }
    }

    /**
     * If the sound is not loaded, the SoundHandle constructor throws through getSound. The
     * exception is caught and null returned, and no handle is stored.
     */
    private SoundHandle getOrCreateHandle(String name, boolean loop) {
        try {
            SoundHandle sh = this.handles.get(name);
            if (sh == null) {
                sh = new SoundHandle(name, loop);
                this.handles.put(name, sh);
            }
            return sh;
        } catch (Exception e) {
            if (BuildConfig.debug) {
                e.printStackTrace();
            }
            return null;
        }
    }

    private SoundHandle getHandle(String name) {
        SoundHandle sh = this.handles.get(name);
        return sh;
    }

    public static float getSoundVolume() {
        if (ActivityKeys.pageKey.getFlagOrDefault(true)) {
            return 1.0f;
        }
        return 0.0f;
    }

    /**
     * Pausing through pauseMusic records musicPaused, so resumeHandles knows to restart the track.
     * libGDX Sound.pause() with no id pauses every instance of that clip.
     */
    private void pauseAll() {
        pauseMusic();
        for (SoundHandle h : this.handles.values()) {
            h.pause();
        }
    }

    /**
     * Music restarts only if pauseAll or pauseMusic paused it, so a track stopped with stopMusic
     * stays stopped.
     */
    private void resumeHandles() {
        if (this.musicPaused) {
            this.musicPaused = false;
            if (this.currentMusic != null) {
                this.currentMusic.play();
            }
        }
        for (SoundHandle h : this.handles.values()) {
            h.resume();
        }
    }

    public class SoundHandle implements Disposable {
        boolean looping;
        /**
         * Id returned by the last play or loop call, or -1 when libGDX could not start playback.
         * stop and applyVolume act on this instance only.
         */
        long playTime;
        public Sound clip;

        public SoundHandle(String name, boolean looping) {
            this.looping = looping;
            this.clip = getSound(name);
        }

        public long play() {
            if (this.looping) {
                this.playTime = this.clip.loop(SoundManager.getSoundVolume());
            } else {
                this.playTime = this.clip.play(SoundManager.getSoundVolume());
            }
            return this.playTime;
        }

        public void pause() {
            this.clip.pause();
        }

        public void stop() {
            this.clip.stop(this.playTime);
        }

        public void resume() {
            this.clip.resume();
        }

        @Override
        public void dispose() {
            this.clip.dispose();
        }

        public void applyVolume() {
            float volume = SoundManager.getSoundVolume();
            this.clip.setVolume(this.playTime, volume);
        }

        /**
         * Stops a given playback id. -1, returned for failed or throttled requests, is ignored.
         */
        public void stopAt(long id) {
            if (this.clip != null && id != -1) {
                this.clip.stop(id);
            }
        }

        public void stopPlayback() {
            if (this.clip != null) {
                this.clip.stop(this.playTime);
            }
        }
    }

    private void stopHandle(String name, long id) {
        SoundHandle hd = this.handles.get(name);
        if (hd != null) {
            hd.stopAt(id);
        }
    }

    private void stopHandles() {
        for (SoundHandle h : this.handles.values()) {
            h.stopPlayback();
        }
    }

    private void applyHandleVolumes() {
        for (SoundHandle h : this.handles.values()) {
            h.applyVolume();
        }
    }

    private void stopAll() {
        stopMusic();
        stopHandles();
    }

    /**
     * Clears musicPaused so a later resume does not restart the stopped track.
     */
    private void stopMusic() {
        try {
            if (this.currentMusic != null) {
                this.currentMusic.stop();
            }
            this.musicPaused = false;
        } catch (Exception e) {
            if (BuildConfig.debug) {
                e.printStackTrace();
            }
        }
    }

    private void applyMusicVolume() {
        if (this.currentMusic != null) {
            this.currentMusic.setVolume(getMusicVolume());
        }
    }

    /**
     * Does nothing when the requested track is already playing. Otherwise a different playing
     * track is stopped, and the requested one is taken from the cache or opened with
     * Gdx.audio.newMusic and cached, then started. A paused current track with the same path is
     * played again here.
     */
    private void switchMusic(String path) {
        try {
            Music music = this.musicMap.get(path);
            if (this.currentMusic == null || !this.currentMusic.isPlaying() || this.currentMusic != music) {
                if (!(this.currentMusic == null || !this.currentMusic.isPlaying() || this.currentMusic == music)) {
                    this.currentMusic.stop();
                }
                this.currentMusic = music;
                if (this.currentMusic == null) {
                    Music sr = Gdx.audio.newMusic(AssetCache.getFileHandle(path));
                    this.musicMap.put(path, sr);
                    this.currentMusic = sr;
                }
                this.currentMusic.setLooping(true);
                this.currentMusic.play();
                this.currentMusic.setVolume(getMusicVolume());
            }
        } catch (Exception e) {
            if (BuildConfig.debug) {
                e.printStackTrace();
            }
        }
    }

    private long enqueueSound(String name, boolean loop,boolean bg) {
        try {
            // Limits sounds started within the same frame unless loop is set.
            long nowMs = Gdx.graphics.getFrameId();
            // Example: the first call in frame 100 sets playCount to 1 and the second makes it 2.
            // The third makes it 3 and returns -1 unless loop is set; looping requests still raise
            // the count.
            if (this.lastPlayTime == nowMs) {
                this.playCount++;
                if (this.playCount > 2 && !loop) {
                    return -1;
                }
            } else {
                this.lastPlayTime = nowMs;
                this.playCount = 1;
            }
            SoundHandle handle = getOrCreateHandle(name, loop);
            if (handle != null) {
                Sound s = handle.clip;
                if (s != null) {
                    // Looping sounds start at once and return their playback id. Others go to the
                    // playback thread and return 0, which is not a playback id.
                    if (loop) {
                        handle.playTime = s.loop(getSoundVolume());
                        return handle.playTime;
                    }
                    synchronized (instance.queueLock) {
                        instance.pendingQueue.add(s);
                    }
                }
                return 0;
            }
        } catch (Exception e) {
            if (BuildConfig.debug) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * AssetManager.get throws when the path is not loaded, so sounds must be preloaded first.
     */
    public static Sound getSound(String path) {
        return AssetCache.getAssetManager().get(path, Sound.class);
    }

    public static void playMusic(String path) {
        getInstance().switchMusic(path);
    }

    private void pauseMusic() {
        if (this.currentMusic != null && this.currentMusic.isPlaying()) {
            this.currentMusic.pause();
            this.musicPaused = true;
        }
    }

    private void startMusic() {
        if (this.currentMusic != null) {
            this.currentMusic.play();
        }
    }

    public static float getMusicVolume() {
        if (ActivityKeys.stateKey.getFlagOrDefault(true)) {
            return 1.0f;
        }
        return 0.0f;
    }

    /**
     * Reapplies the sound volume to the last playback id of each handle.
     */
    public static void reapplySoundVolumes() {
        getInstance().applyHandleVolumes();
    }

    public static void refreshMusicVolume() {
        getInstance().applyMusicVolume();
    }

    public static void pauseMusicAll() {
        getInstance().pauseMusic();
    }

    public static void resumeMusicAll() {
        getInstance().startMusic();
    }

    public static void pauseAllSounds() {
        getInstance().pauseAll();
    }

    public static void resumeAllSounds() {
        getInstance().resumeHandles();
    }

    public static void stopHandleStatic(String name, long id) {
        getInstance().stopHandle(name, id);
    }

    public static SoundHandle getHandleByName(String path) {
        return getInstance().getHandle(path);
    }

    public static void stopAllSounds() {
        getInstance().stopAll();
    }

    /**
     * Stops only the handle's last recorded playback id.
     */
    public static void stopSound(String name) {
        SoundHandle hd = getHandleByName(name);
        if (hd != null) {
            hd.stop();
        }
    }

    @Override
    public void dispose() {
        // Music and handles are released in separate try blocks, so a failure in one loop still
        // lets the other run. Clearing instance makes the next call build a new manager and start
        // another playback thread.
        try {
            for (Music clip : this.musicMap.values()) {
                clip.dispose();
            }
            this.musicMap.clear();
        } catch (Exception e) {
        }
        try {
            for (SoundHandle h : this.handles.values()) {
                h.dispose();
            }
            this.handles.clear();
        } catch (Exception e2) {
        }
        instance = null;
    }
}
