/*
 * Builds scene2d groups that show a title or a row of reward icons with counts, parses reward text
 * into Reward objects, and makes touch listeners that show such a group on the stage while a
 * finger is down. Text flows from parseRewards to parseRewardMap to parseRewardEntries, which
 * groups entries by their range field, while parseSingleReward and parseRewardArray merge every
 * entry into one Reward. Each listener builds its popup once when created and reuses it for every
 * touch, adding it on touchDown and removing it on touchUp. A static scratch array is shared by
 * all parseRewardEntries calls.
 */
package app.ui3;

import app.game.TextUtils2;
import app.game.Layout;
import app.game.GameUtils;

import com.badlogic.gdx.utils.Scaling;

import app.prefs.RewardEntry;
import app.prefs.RewardList;

import com.badlogic.gdx.math.Vector2;

import app.core.AssetCache;
import app.core.LabelFactory;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

import reward2.Reward;
import reward2.RewardType;

import game.item.CoinWallet;

import ui.widget.AutoFitLabel;

import java.util.HashMap;
import java.util.Map;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class UiBuilder {
    /**
     * Scratch list of map keys to drop after parsing; it is cleared at the start of each use, so
     * its contents only mean something during one parseRewardEntries call.
     */
    private static final Array<Object> removeKeys = new Array<>();

    public static Group createTitle(String str) {
        Group hiddenGroup = Layout.newHiddenGroup();
        AutoFitLabel label = LabelFactory.createColorLabel(str, GameUtils.rgb(119, 24, 14));
        label.setFontScale(0.6f);
        // The label width is multiplied by the same 0.6 font scale before adding 80, leaving 40
        // units of padding at each side; a label 200 wide gives a group 200 by 60.
        hiddenGroup.setSize((label.getWidth() * 0.6f) + 80.0f, 60.0f);
        // The frame is added before the label so the label draws on top; alignment 1 is centre in
        // libGDX Align.
        Image createNode = UiHelper.createNode(hiddenGroup.getWidth(), hiddenGroup.getHeight());
        hiddenGroup.addActor(createNode);
        hiddenGroup.addActor(label);
        label.setAlignment(1);
        Layout.centerOn(label, createNode);
        return hiddenGroup;
    }

    public static Group createRewardPanel(Reward reward, String str) {
        Group hiddenGroup = Layout.newHiddenGroup();
        // Each entry takes a 70-wide slot plus a 30 margin at each side, and the panel is never
        // narrower than 480: three entries give content 270 and a panel of 480.
        float contentWidth = (reward.cards.entries.size * 70.0f) + 60.0f;
        float panelWidth = contentWidth;
        if (panelWidth <= 480.0f) {
            panelWidth = 480.0f;
        }
        hiddenGroup.setSize(panelWidth, 120.0f);
        // The background is 60 taller than the group so the caption fits above the 120-high icon
        // area; the caption is centred at height 140.
        Actor newAnimatedImage = AssetCache.newAnimatedImage("images/ui/daycheck/ty-miaosu-diban-mian.png", panelWidth, hiddenGroup.getHeight() + 60.0f, 40, 40, 40, 40);
        hiddenGroup.addActor(newAnimatedImage);
        AutoFitLabel label = LabelFactory.createColorLabel(str, GameUtils.rgb(144, 45, 17));
        label.setOrigin(1);
        label.setFontScale(0.4f);
        hiddenGroup.addActor(label);
        label.setPosition(panelWidth / 2.0f, hiddenGroup.getHeight() + 20.0f, 1);
        Actor newTextureImage = AssetCache.newTextureImage("images/ui/daycheck/ty-miaosu-diban-jian.png");
        hiddenGroup.addActor(newTextureImage);
        // The second image is centred on the background horizontally, and its bottom edge (align
        // 4) sits 7 below the background's top.
        newTextureImage.setPosition(newAnimatedImage.getX(1), newAnimatedImage.getHeight() - 7.0f, 4);
        // Icons are centred when the panel is wider than its content
        float startX = 30.0f;
        if (!(contentWidth > 480.0f)) {
            // With three entries startX is 30 + (480 - 270) / 2 = 135, so icons land at 170, 240
            // and 310, centred on the panel midpoint of 240.
            startX = 30.0f + ((480.0f - contentWidth) / 2.0f);
        }
        for (int i = 0; i < reward.cards.entries.size; i++) {
            RewardEntry rewardEntry = reward.cards.entries.get(i);
            Image icon = rewardEntry.getType().getIcon();
            AutoFitLabel countLabel = LabelFactory.createPlainLabel(rewardEntry.getLabel());
            countLabel.setSizeAndScale(60.0f, 25.0f);
            countLabel.setFontColor(Color.BLACK);
            // x is the slot centre: slot i starts at startX + 70 * i and is 70 wide.
            float x = startX + 35.0f + (i * 70.0f);
            icon.setScaling(Scaling.fit);
            icon.setSize(50.0f, 50.0f);
            hiddenGroup.addActor(icon);
            // Icons hang from y 105 by their top edge (align 2), and counts stand on y 15 by their
            // bottom edge (align 4).
            icon.setPosition(x, hiddenGroup.getHeight() - 15.0f, 2);
            hiddenGroup.addActor(countLabel);
            countLabel.setPosition(x, 15.0f, 4);
        }
        return hiddenGroup;
    }

    public static Group createRewardRow(RewardList rewardList) {
        Group hiddenGroup = Layout.newHiddenGroup();
        // Same slot layout as createRewardPanel but with no minimum width or centring: two entries
        // give a 200 by 120 group with icons centred at x 65 and 135.
        hiddenGroup.setSize((rewardList.entries.size * 70.0f) + 60.0f, 120.0f);
        for (int i = 0; i < rewardList.entries.size; i++) {
            RewardEntry rewardEntry = rewardList.entries.get(i);
            Image icon = rewardEntry.getType().getIcon();
            AutoFitLabel label = LabelFactory.createPlainLabel(rewardEntry.getLabel());
            label.setSizeAndScale(60.0f, 25.0f);
            label.setFontColor(Color.BLACK);
            float x = (i * 70.0f) + 65.0f;
            icon.setScaling(Scaling.fit);
            icon.setSize(50.0f, 50.0f);
            hiddenGroup.addActor(icon);
            icon.setPosition(x, hiddenGroup.getHeight() - 15.0f, 2);
            hiddenGroup.addActor(label);
            label.setPosition(x, 15.0f, 4);
        }
        return hiddenGroup;
    }

    public static Group createRewardRowWithBg(Reward reward) {
        Group createRewardRow = createRewardRow(reward.cards);
        // Inserting at index 0 puts the frame behind the icons and labels that createRewardRow
        // already added.
        createRewardRow.addActorAt(0, UiHelper.createNode(createRewardRow.getWidth(), createRewardRow.getHeight()));
        return createRewardRow;
    }

    public static Map<String, Reward> parseRewardMap(String str, String entrySeparator, String fieldSeparator, String rangeSeparator) {
        HashMap<String, Reward> hashMap = new HashMap<>();
        // A null or empty string gives an empty map. The separators go to String.split, so they
        // are read as regular expressions.
        if (str == null || str.isEmpty()) {
            return hashMap;
        }
        return parseRewardEntries(str.split(entrySeparator), fieldSeparator, rangeSeparator);
    }

    public static Map<String, Reward> parseRewardEntries(String[] parts, String fieldSeparator, String rangeSeparator) {
        int amount;
        int rangeStart;
        int rangeEnd;
        Reward reward;
        HashMap<String, Reward> hashMap = new HashMap<>();
        if (parts == null || parts.length < 1) {
            return hashMap;
        }
        for (String str : parts) {
            // Each entry is code, amount and an optional range key; the code's first character
            // picks the RewardType, and the whole code goes to parseCount, whose result must pass
            // accepts.
            String[] split = str.split(fieldSeparator);
            if (split.length <= 2) {
                // Entries with a single field fail this check and are skipped.
                if (split.length == 2) {
                    String code = split[0].trim();
                    String countText = split[1].trim();
                    if (!code.isEmpty() && !countText.isEmpty()) {
                        RewardType fromCode = RewardType.fromCode(code.charAt(0));
                        int parseCount = fromCode.parseCount(code);
                        // An amount that does not parse becomes 0 and is skipped, as is any amount
                        // below 1; amount is only assigned once accepts has passed.
                        if (fromCode.accepts(parseCount) && (amount = TextUtils2.parseIntOr(countText, 0)) >= 1) {
                            // Entries without a range share the "idstr" key
                            Reward sharedReward = hashMap.get("idstr");
                            if (sharedReward == null) {
                                // The shared Reward is created even for a NONE code; if no card is
                                // ever added to it, the final pass drops it.
                                Reward newReward = new Reward();
                                hashMap.put("idstr", newReward);
                                sharedReward = newReward;
                            }
                            // DoubleGet and VipMult change the Reward itself and add no card
                            // entry.
                            if (fromCode != RewardType.NONE) {
                                if (fromCode == RewardType.DoubleGet) {
                                    sharedReward.doubleGet = true;
                                } else if (fromCode == RewardType.VipMult) {
                                    sharedReward.count = amount;
                                } else {
                                    CoinWallet coinWallet = CoinWallet.None;
                                    if (fromCode == RewardType.Coin) {
                                        coinWallet = CoinWallet.Coin;
                                    } else if (fromCode == RewardType.Item) {
                                        // Item codes look up the wallet by the number parseCount
                                        // returned; Coin maps to the coin wallet and any other
                                        // type keeps None.
                                        coinWallet = CoinWallet.fromId(parseCount);
                                    }
                                    RewardEntry rewardEntry = new RewardEntry(coinWallet, amount);
                                    sharedReward.cards.add(rewardEntry);
                                }
                            }
                        }
                    }
                }
            } else {
                // The third field is the key: a single value or a range split by rangeSeparator
                String code = split[0].trim();
                String countText = split[1].trim();
                String rangeKey = split[2].trim();
                // Fields after the third are ignored, and a blank field among the first three
                // skips the entry.
                if (!code.isEmpty() && !countText.isEmpty() && !rangeKey.isEmpty()) {
                    RewardType fromCode = RewardType.fromCode(code.charAt(0));
                    int parseCount = fromCode.parseCount(code);
                    if (fromCode.accepts(parseCount)) {
                        int parseIntOr = TextUtils2.parseIntOr(countText, 0);
                        if (parseIntOr >= 1) {
                            // An index of 0 or -1 means the separator is missing or leads the
                            // text, so the whole key is read as one number: 5 gives start and end
                            // 5, while 2_4 with the default separator gives start 2 and end 4.
                            if (rangeKey.indexOf(rangeSeparator) <= 0) {
                                rangeStart = TextUtils2.parseIntOr(rangeKey, -1);
                                rangeEnd = rangeStart;
                            } else {
                                String[] bounds = rangeKey.split(rangeSeparator);
                                rangeStart = TextUtils2.parseIntOr(bounds[0], -1);
                                rangeEnd = TextUtils2.parseIntOr(bounds[1], -1);
                            }
                            // A range whose start does not parse gets -1 and the entry is dropped.
                            if (rangeStart >= 0) {
                                // The trimmed key text itself is the map key, so entries merge
                                // only when their range text is identical; the first one stores
                                // the start in coins and the end in lives.
                                reward = hashMap.get(rangeKey);
                                if (reward == null) {
                                    reward = new Reward();
                                    reward.coins = rangeStart;
                                    reward.lives = rangeEnd;
                                    hashMap.put(rangeKey, reward);
                                }
                                if (fromCode != RewardType.NONE) {
                                    if (fromCode == RewardType.DoubleGet) {
                                        reward.doubleGet = true;
                                    } else if (fromCode == RewardType.VipMult) {
                                        reward.count = parseIntOr;
                                    } else {
                                        CoinWallet coinWallet = CoinWallet.None;
                                        if (fromCode == RewardType.Coin) {
                                            coinWallet = CoinWallet.Coin;
                                        } else if (fromCode == RewardType.Item) {
                                            coinWallet = CoinWallet.fromId(parseCount);
                                        }
                                        RewardEntry rewardEntry = new RewardEntry(coinWallet, parseIntOr);
                                        reward.cards.add(rewardEntry);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Drop rewards that ended up without any entries
        removeKeys.clear();
        // Keys are gathered first and removed after the loop, because removing from a HashMap
        // while iterating its entry set would throw a ConcurrentModificationException.
        for (Map.Entry entry : hashMap.entrySet()) {
            if (((Reward) entry.getValue()).cards.entries.isEmpty()) {
                removeKeys.add(entry.getKey());
            }
        }
        int i = 0;
        while (true) {
            Array<Object> itemList = removeKeys;
            if (i >= itemList.size) {
                return hashMap;
            }
            hashMap.remove(itemList.get(i));
            i++;
        }
    }

    public static Map<String, Reward> parseRewards(String str) {
        // Defaults are semicolons between entries, commas between fields and underscores inside a
        // range, so an entry with range 2_4 is keyed 2_4 and a two-field entry is keyed idstr.
        return parseRewardMap(str, ";", ",", "_");
    }

    public static Reward parseSingleReward(String str, String entrySeparator, String fieldSeparator) {
        // str must be non-null here; splitting follows the same regular-expression rules as
        // parseRewardMap.
        return parseRewardArray(str.split(entrySeparator), fieldSeparator);
    }

    /**
     * Merges every valid entry into one Reward and ignores any range field; the result is returned
     * even with no cards, unlike the map parser, which drops empty rewards.
     */
    public static Reward parseRewardArray(String[] parts, String fieldSeparator) {
        Reward reward = new Reward();
        for (String str : parts) {
            String[] split = str.split(fieldSeparator);
            if (split.length > 1) {
                String code = split[0].trim();
                String countText = split[1].trim();
                if (!code.isEmpty() && !countText.isEmpty()) {
                    RewardType fromCode = RewardType.fromCode(code.charAt(0));
                    int parseCount = fromCode.parseCount(code);
                    if (fromCode.accepts(parseCount)) {
                        int parseIntOr = TextUtils2.parseIntOr(countText, 0);
                        // Same checks as the map parser: the amount must parse to at least 1, and
                        // NONE adds nothing.
                        if (parseIntOr >= 1 && fromCode != RewardType.NONE) {
                            if (fromCode == RewardType.DoubleGet) {
                                reward.doubleGet = true;
                            } else if (fromCode == RewardType.VipMult) {
                                reward.count = parseIntOr;
                            } else {
                                CoinWallet coinWallet = CoinWallet.None;
                                if (fromCode == RewardType.Coin) {
                                    coinWallet = CoinWallet.Coin;
                                } else if (fromCode == RewardType.Item) {
                                    coinWallet = CoinWallet.fromId(parseCount);
                                }
                                RewardEntry rewardEntry = new RewardEntry(coinWallet, parseIntOr);
                                reward.cards.add(rewardEntry);
                            }
                        }
                    }
                }
            }
        }
        return reward;
    }

    public static InputListener createTooltipListener(Reward reward, String str) {
        // Without a reward the listener is a bare ClickListener, so no panel appears.
        if (reward == null) {
            return new ClickListener();
        }
        // The panel is built once here, and the same group is moved and re-added on every touch.
        Group createRewardPanel = createRewardPanel(reward, str);
        return new InputListener() {
            boolean busy;
            final Vector2 point = new Vector2();

            @Override 
            public boolean touchDown(InputEvent inputEvent, float x, float y, int pointer, int button) {
                // While the panel is up, further touches are refused; returning false also means
                // that pointer gets no touchUp, so only the pointer that opened the panel removes
                // it.
                if (this.busy) {
                    return false;
                }
                this.busy = true;
                Actor target = inputEvent.getTarget();
                // The anchor is the target's horizontal centre, one target height below its
                // bottom, in target coordinates, then converted into the stage root's coordinates.
                this.point.set(target.getWidth() * 0.5f, -target.getHeight());
                target.localToActorCoordinates(target.getStage().getRoot(), this.point);
                Actor actor = createRewardPanel;
                Vector2 touchPoint = this.point;
                // Align 2 pins the panel's top edge to that point, so the panel hangs below the
                // target.
                actor.setPosition(touchPoint.x, touchPoint.y, 2);
                target.getStage().addActor(createRewardPanel);
                // Stopping bubbling keeps parent actors from also handling this touch.
                inputEvent.setBubbles(false);
                return true;
            }

            @Override 
            public void touchUp(InputEvent inputEvent, float x, float y, int pointer, int button) {
                createRewardPanel.remove();
                this.busy = false;
            }
        };
    }

    public static InputListener createHoverListener(String str) {
        // The title group is built once and reused for every touch.
        Group createTitle = createTitle(str);
        return new InputListener() {
            boolean busy;
            final Vector2 point = new Vector2();

            @Override 
            public boolean touchDown(InputEvent inputEvent, float x, float y, int pointer, int button) {
                if (this.busy) {
                    return false;
                }
                this.busy = true;
                Actor target = inputEvent.getTarget();
                // The first try is 50 above the touch point, with the title's bottom edge (align
                // 4) placed there.
                this.point.set(x, 50.0f + y);
                target.localToActorCoordinates(target.getStage().getRoot(), this.point);
                // Show below the touch point when there is no room above
                if (this.point.y + createTitle.getHeight() > target.getStage().getHeight() - 10.0f) {
                    this.point.set(x, y - 40.0f);
                    target.localToActorCoordinates(target.getStage().getRoot(), this.point);
                    Actor actor = createTitle;
                    Vector2 touchPoint = this.point;
                    actor.setPosition(touchPoint.x, touchPoint.y, 2);
                } else {
                    Actor actor = createTitle;
                    Vector2 touchPoint = this.point;
                    actor.setPosition(touchPoint.x, touchPoint.y, 4);
                }
                // Horizontal clamp with a 10 margin: on a stage 800 wide, a right edge at 850 is
                // moved by setX with align 16 (right) to 790; the left check runs last, so a title
                // wider than the stage ends up at x 10.
                if (createTitle.getRight() > target.getStage().getWidth() - 10.0f) {
                    createTitle.setX(target.getStage().getWidth() - 10.0f, 16);
                }
                if (createTitle.getX() < 10.0f) {
                    createTitle.setX(10.0f);
                }
                target.getStage().addActor(createTitle);
                inputEvent.setBubbles(false);
                return true;
            }

            @Override 
            public void touchUp(InputEvent inputEvent, float x, float y, int pointer, int button) {
                createTitle.remove();
                this.busy = false;
            }
        };
    }

    public static InputListener createBubbleListener(Reward reward) {
        if (reward == null) {
            return new ClickListener();
        }
        Group createRewardRowWithBg = createRewardRowWithBg(reward);
        return new InputListener() {
            boolean busy;
            final Vector2 point = new Vector2();

            @Override 
            public boolean touchDown(InputEvent inputEvent, float x, float y, int pointer, int button) {
                if (this.busy) {
                    return false;
                }
                this.busy = true;
                Actor target = inputEvent.getTarget();
                // Same placement as createHoverListener, but the row starts 40 above the touch
                // point rather than 50.
                this.point.set(x, 40.0f + y);
                target.localToActorCoordinates(target.getStage().getRoot(), this.point);
                // Show below the touch point when there is no room above
                if (this.point.y + createRewardRowWithBg.getHeight() > target.getStage().getHeight() - 10.0f) {
                    // Below the touch, the row's top edge (align 2) sits 40 under it.
                    this.point.set(x, y - 40.0f);
                    target.localToActorCoordinates(target.getStage().getRoot(), this.point);
                    Actor actor = createRewardRowWithBg;
                    Vector2 touchPoint = this.point;
                    actor.setPosition(touchPoint.x, touchPoint.y, 2);
                } else {
                    Actor actor = createRewardRowWithBg;
                    Vector2 touchPoint = this.point;
                    actor.setPosition(touchPoint.x, touchPoint.y, 4);
                }
                if (createRewardRowWithBg.getRight() > target.getStage().getWidth() - 10.0f) {
                    createRewardRowWithBg.setX(target.getStage().getWidth() - 10.0f, 16);
                }
                if (createRewardRowWithBg.getX() < 10.0f) {
                    createRewardRowWithBg.setX(10.0f);
                }
                target.getStage().addActor(createRewardRowWithBg);
                inputEvent.setBubbles(false);
                return true;
            }

            @Override 
            public void touchUp(InputEvent inputEvent, float x, float y, int pointer, int button) {
                // Removing the row and clearing busy lets the next touchDown show it again.
                createRewardRowWithBg.remove();
                this.busy = false;
            }
        };
    }
}
