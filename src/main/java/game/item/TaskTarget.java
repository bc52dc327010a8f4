/*
 * Defines each kind of level goal as a constant with its own rules. Each constant reads its
 * current count from LevelData, checks completion through a LevelData flag, and builds a large and
 * a small icon from one texture loaded through AssetCache. Most constants take the larger of a
 * single count and the sum of a per-entry count array, so whichever of the two LevelData fills in
 * decides the shown number. addValue and subtractValue forward this constant and an amount to the
 * level runner that GameFlow holds at the time of the call.
 */
package game.item;

import app.board.GameFlow;

import app.config.LevelData;

import app.core.AssetCache;

import app.game.GameUtils;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

import app.text.UiText;

public enum TaskTarget {
    Ghost {
        @Override
        public int getProgress(LevelData data) {
            // Example: stone number 5 with stone counts {2, 4} gives max(5, 6) = 6. With null
            // counts, sum gives 0 and the stone number alone decides.
            return Math.max(data.getStoneNum(), sum(data.getStoneCounts()));
        }

        @Override
        public String getDescription() {
            return UiText.target;
        }

        @Override
        public Image createIcon() {
            Image sprite = createSprite();
            // setScale multiplies the drawn size by 1.2 on top of the size set by scaleToHeight.
            // The small icon below does the same.
            GameUtils.scaleToHeight(sprite, 80);
            sprite.setScale(1.2f);
            return sprite;
        }

        @Override
        public Image createSmallIcon() {
            Image sprite = createSprite();
            GameUtils.scaleToHeight(sprite, 30);
            sprite.setScale(1.2f);
            return sprite;
        }

        @Override
        public boolean isCompleted(LevelData data) {
            return data.isStoneTarget();
        }

        Image createSprite() {
            return AssetCache.newTextureImage("images/ui/game/task-1.png");
        }
    },
    BlueStone {
        @Override
        public int getProgress(LevelData data) {
            // Only the single blue stone number is read here; unlike Ghost, no per-entry array is
            // summed.
            return data.getBlueStoneNum();
        }

        @Override
        public String getDescription() {
            return UiText.target;
        }

        @Override
        public Image createIcon() {
            Image sprite = createSprite();
            GameUtils.scaleToHeight(sprite, 120);
            return sprite;
        }

        @Override
        public Image createSmallIcon() {
            Image sprite = createSprite();
            GameUtils.scaleToHeight(sprite, 40);
            return sprite;
        }

        @Override
        public boolean isCompleted(LevelData data) {
            return data.isBlueStoneTarget();
        }

        public Image createSprite() {
            return AssetCache.newTextureImage("images/ui/game/task-6.png");
        }
    },
    Bee {
        @Override
        public int getProgress(LevelData data) {
            // Reads the bird number and bird counts from LevelData, not bee data. Owl is the
            // constant that reads the bee values.
            return Math.max(data.getBirdNum(), sum(data.getBirdCounts()));
        }

        @Override
        public String getDescription() {
            return UiText.collectBee;
        }

        @Override
        public Image createIcon() {
            Image sprite = createSprite();
            GameUtils.scaleToHeight(sprite, 100);
            return sprite;
        }

        @Override
        public Image createSmallIcon() {
            Image sprite = createSprite();
            // fitSize bounds both width and height by 40, while the large icon only fixes the
            // height.
            GameUtils.fitSize(sprite, 40, 40);
            return sprite;
        }

        @Override
        public boolean isCompleted(LevelData data) {
            return data.isBirdTarget();
        }

        public Image createSprite() {
            return AssetCache.newTextureImage("images/ui/game/task-2.png");
        }
    },
    CameoShell {
        @Override
        public int getProgress(LevelData data) {
            return Math.max(data.getCameoshellNum(), sum(data.getCameoshellCounts()));
        }

        @Override
        public String getDescription() {
            return UiText.collectCameoShell;
        }

        @Override
        public Image createIcon() {
            Image sprite = createSprite();
            GameUtils.scaleToHeight(sprite, 100);
            return sprite;
        }

        @Override
        public Image createSmallIcon() {
            Image sprite = createSprite();
            GameUtils.fitSize(sprite, 40, 40);
            return sprite;
        }

        @Override
        public boolean isCompleted(LevelData data) {
            return data.isCameoshellTarget();
        }

        public Image createSprite() {
            return AssetCache.newTextureImage("images/ui/game/task-7.png");
        }
    },
    BirdEgg {
        @Override
        public int getProgress(LevelData data) {
            // Reads the butterfly number and counts from LevelData, and completion below uses the
            // butterfly flag.
            return Math.max(data.getButterFlyNum(), sum(data.getButterFlyCounts()));
        }

        @Override
        public String getDescription() {
            return UiText.target;
        }

        @Override
        public Image createIcon() {
            // Returns the sprite without any size change, so the large icon keeps the texture's
            // own dimensions.
            return createSprite();
        }

        @Override
        public Image createSmallIcon() {
            Image sprite = createSprite();
            GameUtils.fitSize(sprite, 60, 60);
            return sprite;
        }

        @Override
        public boolean isCompleted(LevelData data) {
            return data.isButterFlyTarget();
        }

        public Image createSprite() {
            return AssetCache.newTextureImage("images/ui/game/task-3.png");
        }
    },
    Butterfly {
        @Override
        public int getProgress(LevelData data) {
            // Reads the tricolor number and counts from LevelData, and completion below uses the
            // tricolor flag.
            return Math.max(data.getTricolorNum(), sum(data.getTricolorCounts()));
        }

        @Override
        public String getDescription() {
            return UiText.target;
        }

        @Override
        public Image createIcon() {
            Image sprite = createSprite();
            GameUtils.scaleToHeight(sprite, 100);
            return sprite;
        }

        @Override
        public Image createSmallIcon() {
            Image sprite = createSprite();
            GameUtils.fitSize(sprite, 40, 40);
            return sprite;
        }

        @Override
        public boolean isCompleted(LevelData data) {
            return data.isTricolorTarget();
        }

        public Image createSprite() {
            return AssetCache.newTextureImage("images/game/funcball/hudietarget.png");
        }
    },

    CatBesom {
        @Override
        public int getProgress(LevelData data) {
            // Reads only the key number, with no array sum, and completion below uses the key
            // flag.
            return data.getKeyNum();
        }

        @Override
        public String getDescription() {
            return UiText.target;
        }

        @Override
        public Image createIcon() {
            Image sprite = createSprite();
            GameUtils.scaleToHeight(sprite, 120);
            return sprite;
        }

        @Override
        public Image createSmallIcon() {
            Image sprite = createSprite();
            GameUtils.fitSize(sprite, 40, 40);
            return sprite;
        }

        @Override
        public boolean isCompleted(LevelData data) {
            return data.isKeyTarget();
        }

        public Image createSprite() {
            return AssetCache.newTextureImage("images/game/funcball/anime/renwumubiao-mao.png");
        }
    },
    Owl {
        @Override
        public int getProgress(LevelData data) {
            // Reads the bee number and counts from LevelData.
            return Math.max(data.getBeeNum(), sum(data.getBeeCounts()));
        }

        @Override
        public String getDescription() {
            return UiText.saveOwl;
        }

        @Override
        public Image createIcon() {
            Image sprite = createSprite();
            GameUtils.scaleToHeight(sprite, 120);
            return sprite;
        }

        @Override
        public Image createSmallIcon() {
            Image sprite = createSprite();
            GameUtils.scaleToHeight(sprite, 40);
            return sprite;
        }

        @Override
        public boolean isCompleted(LevelData data) {
            return data.isBeeTarget();
        }

        public Image createSprite() {
            return AssetCache.newTextureImage("images/ui/game/task-5.png");
        }
    },

    Flower {
        @Override
        public int getProgress(LevelData data) {
            return Math.max(data.getBallFlowerNum(), sum(data.getBallFlowerCounts()));
        }

        @Override
        public String getDescription() {
            return UiText.collectFlower;
        }

        @Override
        public Image createIcon() {
            Image sprite = createSprite();
            GameUtils.scaleToHeight(sprite, 120);
            return sprite;
        }

        @Override
        public Image createSmallIcon() {
            Image sprite = createSprite();
            GameUtils.scaleToHeight(sprite, 40);
            return sprite;
        }

        @Override
        public boolean isCompleted(LevelData data) {
            return data.isFlowerTarget();
        }

        public Image createSprite() {
            return AssetCache.newTextureImage("images/ui/game/task-8.png");
        }
    },
    Spider {
        @Override
        public int getProgress(LevelData data) {
            // Progress is the level's total number, read directly rather than as a max of two
            // sources.
            return data.getTotalNum();
        }

        @Override
        public String getDescription() {
            // Spider has no description text, unlike every other constant.
            return "";
        }

        @Override
        public Image createIcon() {
            Image sprite = createSprite();
            GameUtils.scaleToHeight(sprite, 120);
            return sprite;
        }

        @Override
        public Image createSmallIcon() {
            Image sprite = createSprite();
            GameUtils.scaleToHeight(sprite, 40);
            return sprite;
        }

        @Override
        public boolean isCompleted(LevelData data) {
            return data.isSpiderTarget();
        }

        public Image createSprite() {
            return AssetCache.newTextureImage("images/game/funcball/zhizhu-hong1.png");
        }
    };

    /**
     * Credits n to this target in the running level through addColorCount. The runner is looked up
     * on each call, not stored.
     */
    public void addValue(int n) {
        GameFlow.getLevelRunner().addColorCount(this, n);
    }

    /**
     * Records n as lost for this target through addLostCount.
     */
    public void subtractValue(int n) {
        GameFlow.getLevelRunner().addLostCount(this, n);
    }

    /**
     * A null array counts as 0 so the max in getProgress falls back to the single number. The int
     * total is not checked for overflow.
     */
    protected int sum(int[] counts) {
        if (counts == null) {
            return 0;
        }
        int s = 0;
        for (int x : counts) {
            s += x;
        }
        return s;
    }

    public abstract int getProgress(LevelData data);

    public abstract String getDescription();

    public abstract Image createIcon();

    public abstract Image createSmallIcon();

    public abstract boolean isCompleted(LevelData data);
}
