/*
 * Shows a candy-collection dialog with four parts: a jar whose candies fall under Box2D physics, a
 * vertical progress bar with up to eight reward boxes per round beside it, a countdown banner, and
 * a bubble showing the count. The constructor builds the actors (countdown, jar, progress) and
 * then calls refresh, which shows the stored count and calls dropCandies. dropCandies fills the
 * jar with the stored candies and lets them settle, opens the lid and drops the new ones, then
 * stores the new count. tryClaimBox then claims reached boxes one at a time through callbacks, and
 * when a round is fully claimed the boxes are rebuilt for the next round. The physics world is
 * created in dropCandies, stepped by an action every frame, and disposed when the dialog is
 * removed.
 */
package app.candy2;

import app.game.RandomUtil;
import app.game.Layout;
import app.game.GameUtils;
import app.game.EventTracker;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import app.core.AssetCache;
import app.core.LabelFactory;

import ui.widget.AutoFitLabel;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

import carousel.ProgressActor;

import app.avatar.LevelItem;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

import app.move.CallAction;

import callback2.Callback;

import analytics.Analytics;

import com.badlogic.gdx.Gdx;

import reward2.Reward;

import app.candy3.CandyConfigData;

import com.badlogic.gdx.utils.Array;

import activity.ui.CoinPanel;

import app.ui.widget.ToggleButton;

import app.report.Layers;

import app.text.UiText;

import app.time.ServerTime;

import task.TimedTask;

import com.badlogic.gdx.graphics.Color;

import com.badlogic.gdx.audio.Sound;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;

import com.badlogic.gdx.physics.box2d.FixtureDef;

import app.ui2.BaseDialog;

public class CandyBonusScreen
  extends BaseDialog
{
  /**
   * Fixed 880x720 container for the banner, jar and progress column; onActivate centres it, while
   * background, buttons and coin panel sit on content directly.
   */
  Group root;
  CoinPanel coinPanel;
  ToggleButton backButton;
  ToggleButton helpButton;
  Image background;
  CandyConfigData model;
  /**
   * Thresholds (reward coins) of the current round's eight slots, read by
   * GameUtils.computeProgress; slots without a reward stay 0. Allocated only when buildBoxes finds
   * a round.
   */
  private int[] candyIds;
  /**
   * Boxes of the current round by slot; an entry is null when its reward is missing, and the array
   * is empty when no round is left.
   */
  LevelItem[] candyBoxes;
  /**
   * The lid image on top of the jar, opened and closed by the timeline in dropCandies.
   */
  Image bubbleFrame;
  /**
   * Same size and origin as the jar; candy positions are local to it and equal physics positions
   * times 100, and createWalls scales the outline by its size.
   */
  Group candyLayer;
  Sound candySound;
  AutoFitLabel bubbleLabel;
  AutoFitLabel scoreLabel;
  Group progressGroup;
  Image progressFill;
  ProgressActor progressBar;
  
  // Jar outline as (x, y) pairs, relative to the candy layer size
  static final float[] WALL_VERTICES = { -0.2475F, -0.08F, 1.2275F, -0.085F, 1.225F, 1.975F, 0.825F, 1.75F, 0.775F, 1.375F, 0.975F, 1.175F, 0.975F, 0.125F, 0.8F, 0.05F, 0.2F, 0.05F, 0.025F, 0.125F, 0.025F, 1.15F, 0.225F, 1.35F, 0.175F, 1.75F, -0.25F, 1.95F };
  
  // Polygons of the outline, as 1-based indices into the vertex pairs
  static final int[][] WALL_SEGMENTS = {
    { 1, 9, 10 }, 
    { 1, 2, 8, 9 }, 
    { 2, 7, 8 }, 
    { 2, 3, 6, 7 }, 
    { 3, 4, 5, 6 }, 
    { 11, 12, 13, 14 }, 
    { 1, 10, 11, 14 } };
  /**
   * Created in dropCandies, stepped by a never-ending action, disposed in dispose.
   */
  World world;
  /**
   * Every box group of the current round, kept so the whole round can be removed once it is fully
   * claimed.
   */
  Array<Group> boxGroups = new Array<>();
  
  /**
   * buildUi must run before refresh, because refresh needs the labels, progress bar, boxes and
   * candyLayer it creates, and dropCandies reads candyLayer's size.
   */
  public CandyBonusScreen(CandyConfigData data)
  {
    this.closeOnBack = true;
    
    this.model = data;
    
    loadSound();
    
    this.background = AssetCache.newTextureImage("images/ui/activecandy/tg-bg.jpg");
    
    this.content.addActor(this.background);
    
    this.root = Layout.newHiddenGroup();
    this.root.setSize(880.0F, 720.0F);
    this.content.addActor(this.root);
    
    this.coinPanel = CoinPanel.create(this.content, Layers.activeCandyLayer);
    this.content.addActor(this.coinPanel);
    this.backButton = new ToggleButton("images/ui/btns/ty-back.png");
    this.content.addActor(this.backButton);
    final CandyBonusScreen self = this;
    // The toggle state is ignored; any press closes the dialog the same way as a tap outside.
    this.backButton.setListener(isOn -> self.onClickOutside());
    this.helpButton = new ToggleButton("images/ui/btns/ty-help.png");
    this.content.addActor(this.helpButton);
    this.helpButton.setListener(isOn -> new IntroPage().openNow());
    buildUi();
    
    refresh();
  }
  
  /**
   * targetCount is the new candy total: candies already credited are placed at once and only the
   * difference falls in. Example: counter 12, target 15 gives 12 placed and 3 dropped; counter 40,
   * target 50 gives 30 placed and 6 dropped (both capped), yet the counter still becomes 50
   * afterwards.
   */
  private void dropCandies(int targetCount)
  {
    this.world = new World(new Vector2(0.0F, -9.8F), true);
    createWalls();
    
    // Advances the simulation one 60 Hz step per frame whatever delta is; returning false keeps
    // the action running for the dialog's lifetime.
    addAction(new Action()
    {
      @Override
      public boolean act(float delta)
      {
        CandyBonusScreen.this.world.step(0.016666668F, 2, 2);
        return false;
      }
    });
    // stock is the count already credited; added is how many new candies to animate in, zero when
    // the target is not above stock.
    int stock = this.model.getBottleCounter().getValue();
    int added = 0;
    if (stock < targetCount) {
      added = targetCount - stock;
    }
    // The caps bound the number of physics bodies: at most 30 resting candies and 6 falling ones,
    // whatever the real counts.
    if (stock > 30) {
      stock = 30;
    }
    if (added > 6) {
      added = 6;
    }
    int index = 0;
    // Stored candies start within 10 pixels of the layer's centre, overlapping, and the physics
    // pushes them apart.
    while (index < stock)
    {
      spawnCandy(this.candyLayer.getWidth() / 2.0F + RandomUtil.randomFloat(-10.0F, 10.0F), this.candyLayer.getHeight() / 2.0F + RandomUtil.randomFloat(-10.0F, 10.0F));
      index += 1;
    }
    // Sixty extra steps (one simulated second) let them fall and settle inside the constructor, so
    // the jar already looks filled on its first frame.
    for (index = 0; index < 60; index++) {
      this.world.step(0.016666668F, 2, 2);
    }
    // Lid timeline: it is open by 0.6 s (0.2 delay, 0.1 squash, 0.3 swing up-right to 45 degrees),
    // waits added*0.1+0.2 s, then swings back and drops. Candies spawn at 0.7, 0.8 and so on, so
    // with added = 3 the last appears at 0.9 s and the lid starts closing at 1.1 s.
    if (added > 0)
    {
      Analytics.begin("CandyGet");
      this.bubbleFrame.addAction(Actions.sequence(Actions.delay(0.2F), Actions.scaleTo(1.0F, 1.05F, 0.1F), Actions.parallel(Actions.scaleTo(1.0F, 1.0F, 0.3F, Interpolation.elasticOut), Actions.moveBy(180.0F, 160.0F, 0.3F), Actions.rotateTo(45.0F, 0.3F)), Actions.delay(added * 0.1F + 0.2F), Actions.parallel(Actions.moveBy(-180.0F, 0.0F, 0.3F), Actions.rotateTo(0.0F, 0.3F)), Actions.moveBy(0.0F, -160.0F, 0.3F, Interpolation.sineOut), new CallAction()
      {
        @Override
        public void invoke()
        {
          Analytics.end("CandyGetEnd");
          // Only after the lid closes is the counter set to the full, uncapped target, so labels,
          // the animated bar and the boxes all change together.
          int count = CandyBonusScreen.this.model.getCdCount();
          CandyBonusScreen.this.model.getBottleCounter().setValue(count);
          CandyBonusScreen.this.updateLabels(count);
          CandyBonusScreen.this.updateProgress(count, true);
          CandyBonusScreen.this.updateBoxes(count);
          // Claiming waits a further 0.3 s after the counter update.
          GameUtils.delayCall("CandyClaim", 0.3F, new Callback()
          {
            @Override
            public void call()
            {
              CandyBonusScreen.this.tryClaimBox();
            }
          });
        }
      }));
      index = 0;
      while (index < added)
      {
        // Each new candy appears 90 pixels above the top of the jar near its centre and falls in,
        // with a one-shot sound.
        addAction(Actions.delay(index * 0.1F + 0.7F, new CallAction()
        {
          @Override
          public void invoke()
          {
            CandyBonusScreen.this.spawnCandy(CandyBonusScreen.this.candyLayer.getWidth() / 2.0F + RandomUtil.randomFloat(-10.0F, 10.0F), CandyBonusScreen.this.candyLayer.getHeight() + 90.0F + RandomUtil.randomFloat(-10.0F, 10.0F));
            long candyId = CandyBonusScreen.this.candySound.play();
            CandyBonusScreen.this.candySound.setLooping(candyId, false);
          }
        }));
        index += 1;
      }
      // This return keeps the claim from being scheduled twice; when candies were added it is
      // scheduled from the lid callback instead.
      return;
    }
    // Without new candies, claiming starts 0.3 s after the dialog is built.
    GameUtils.delayCall("CandyClaim", 0.3F, new Callback()
    {
      @Override
      public void call()
      {
        CandyBonusScreen.this.tryClaimBox();
      }
    });
  }
  
  /**
   * Builds a dynamic body from the image's centre and rotation, converted to physics units (pixels
   * times 0.01, degrees to radians), so the image must already be placed before this call.
   */
  private void createCandyBody(final Image candy)
  {
    BodyDef bodyDef = new BodyDef();
    bodyDef.type = BodyDef.BodyType.DynamicBody;
    bodyDef.position.set(candy.getX(1) * 0.01F, candy.getY(1) * 0.01F);
    bodyDef.angle = (candy.getRotation() * 0.017453292F);
    final Body body = this.world.createBody(bodyDef);
    FixtureDef fixture = new FixtureDef();
    fixture.density = 1.0F;
    // Four circles along the body's x axis: two of radius 0.16 at ±0.08 and two of radius 0.08 at
    // ±0.3, so the body spans 0.76 units (76 pixels) end to end.
    CircleShape circle = new CircleShape();
    circle.setRadius(0.16F);
    GameUtils.tmpVector.set(0.08F, 0.0F);
    circle.setPosition(GameUtils.tmpVector);
    fixture.shape = circle;
    body.createFixture(fixture);
    
    fixture = new FixtureDef();
    fixture.density = 1.0F;
    circle = new CircleShape();
    circle.setRadius(0.16F);
    GameUtils.tmpVector.set(-0.08F, 0.0F);
    circle.setPosition(GameUtils.tmpVector);
    fixture.shape = circle;
    body.createFixture(fixture);
    
    fixture = new FixtureDef();
    fixture.density = 1.0F;
    circle = new CircleShape();
    circle.setRadius(0.08F);
    GameUtils.tmpVector.set(-0.29999998F, 0.0F);
    circle.setPosition(GameUtils.tmpVector);
    fixture.shape = circle;
    body.createFixture(fixture);
    
    fixture = new FixtureDef();
    fixture.density = 1.0F;
    circle = new CircleShape();
    circle.setRadius(0.08F);
    GameUtils.tmpVector.set(0.29999998F, 0.0F);
    circle.setPosition(GameUtils.tmpVector);
    fixture.shape = circle;
    body.createFixture(fixture);
    
    candy.setUserObject(body);
    
    // Follow the physics body (100 pixels per physics unit)
    candy.addAction(new Action()
    {
      @Override
      public boolean act(float delta)
      {
        Vector2 position = body.getPosition();
        // Align 1 centres the image on the body; since the action never completes, the image
        // tracks the body every frame.
        candy.setPosition(position.x * 100.0F, position.y * 100.0F, 1);
        candy.setRotation(body.getAngle() * 57.295776F);
        return false;
      }
    });
  }
  
  /**
   * Creates one candy at (x, y) in candyLayer coordinates and gives it a body; index 0 draws each
   * new candy beneath earlier ones.
   */
  private void spawnCandy(float x, float y)
  {
    Image candy = AssetCache.newTextureImage("images/ui/activecandy/tg0icon.png");
    GameUtils.scaleToWidth(candy, 100.0F);
    candy.setOrigin(1);
    // This random tilt of ±15 degrees becomes the body's starting angle.
    candy.setRotation(RandomUtil.randomFloat(-15.0F, 15.0F));
    this.candyLayer.addActorAt(0, candy);
    candy.setPosition(x, y, 1);
    createCandyBody(candy);
  }
  
  /**
   * Fills candyBoxes and candyIds for the round from getFirstUnclaimedSlot, where slot i shows
   * reward round*8+i. It reads the bar's height and y, so the bar must be sized and placed first.
   */
  private void buildBoxes(Group group)
  {
    // A negative round means there are no boxes to show. In that case candyBoxes is left empty.
    int round = this.model.getFirstUnclaimedSlot();
    if (round < 0)
    {
      MathUtils.floor(this.model.getRewards().size / 8);
      this.candyBoxes = new LevelItem[0];
      return;
    }
    this.candyBoxes = new LevelItem[8];
    this.candyIds = new int[8];
    // Boxes are spaced evenly up the bar. With the 430 pixel bar, step is 53.75, so slot 0 sits at
    // barY+39.75 and slot 7 at barY+416, each 14 pixels below its eighth-mark.
    float step = this.progressBar.getHeight() / 8.0F;
    int i = 0;
    for (;;)
    {
      if (i >= 8) {
        return;
      }
      int index = round * 8 + i;
      // A missing or null reward leaves the slot null with threshold 0; every reader skips null
      // boxes.
      if ((index < this.model.getRewards().size) && (this.model.getRewards().get(index) != null))
      {
        this.candyIds[i] = ((Reward)this.model.getRewards().get(index)).coins;
        // Even slots are mirrored onto the left of the bar, odd slots onto the right.
        this.candyBoxes[i] = createBox(group, (Reward)this.model.getRewards().get(index), boxSlot(i), this.progressBar.getY() + step * (i + 1) - 14.0F, i % 2 == 0);
      }
      i += 1;
    }
  }
  
  /**
   * Builds one box row with a base strip, the LevelItem, a count plate, an icon and a reward.coins
   * label. Index 0 draws it beneath the bar's images, and boxGroups records it.
   */
  private LevelItem createBox(Group parent, Reward reward, int slot, float y, boolean mirrored)
  {
    Group boxGroup = Layout.newHiddenGroup();
    boxGroup.setSize(90.0F, 35.0F);
    parent.addActorAt(0, boxGroup);
    this.boxGroups.add(boxGroup);
    Actor base = AssetCache.newTextureImage("images/ui/activecandy/tg-baoxiangdi.png");
    boxGroup.addActor(base);
    if (mirrored)
    {
      base.setPosition(0.0F, 0.0F);
      base.setScaleX(-1.0F);
      // Align 20 is right|bottom: the group's bottom-right corner goes to (10, y), so the row juts
      // out to the left of the bar group.
      boxGroup.setPosition(10.0F, y, 20);
    }
    else
    {
      base.setPosition(boxGroup.getWidth(), 0.0F, 20);
      // Here the group's bottom-left corner sits 10 pixels left of the parent's right edge, so the
      // row extends to the right.
      boxGroup.setPosition(parent.getWidth() - 10.0F, y);
    }
    // Slots 5 and above share style 6; slots 0 to 4 use their own index.
    int style = slot >= 5 ? 6 : slot;
    LevelItem item = new LevelItem(reward, style);
    boxGroup.addActor(item);
    int offsetX = 80;
    int offsetY;
    // Chest offsets per slot are 1 → (90, 80), 2 → (85, 75), 3 → (80, 70), and every other slot, 0
    // included, → (75, 65).
    if (slot == 1)
    {
      offsetY = 80;
      offsetX = 90;
    }
    else if (slot == 2)
    {
      offsetX = 85;
      offsetY = 75;
    }
    else if (slot == 3)
    {
      offsetY = 70;
    }
    else
    {
      offsetY = 65;
      offsetX = 75;
    }
    item.layoutChest(offsetX, offsetY);
    // The item sits at the outer end of the row, 3 pixels in and 10 up: bottom-right when
    // mirrored, bottom-left (align 12) otherwise.
    if (mirrored) {
      item.setPosition(boxGroup.getWidth() - 3.0F, 10.0F, 20);
    } else {
      item.setPosition(3.0F, 10.0F, 12);
    }
    Actor countBase = AssetCache.newTextureImage("images/ui/activecandy/tg-baoxiangshuliangdi.png");
    boxGroup.addActor(countBase);
    countBase.setPosition(boxGroup.getWidth() / 2.0F, base.getY(), 1);
    
    Actor icon = AssetCache.newTextureImage("images/ui/activecandy/tg-rukouicon.png");
    GameUtils.scaleToHeight(icon, 20.0F);
    boxGroup.addActor(icon);
    // The icon's right edge lands 36 pixels right of the plate's left edge and the label starts at
    // the icon's right, both centred vertically on the plate.
    icon.setPosition(countBase.getX() + 36.0F, countBase.getY(1), 16);
    
    Actor countLabel = LabelFactory.createOffsetLabel(reward.coins, Color.WHITE, 32.0F, 24.0F);
    boxGroup.addActor(countLabel);
    countLabel.setPosition(icon.getRight(), icon.getY(1), 8);
    return item;
  }
  
  /**
   * Identity mapping from slot index to the slot createBox uses for style and offsets.
   */
  private int boxSlot(int index)
  {
    return index;
  }
  
  /**
   * Builds one static body with a fixture per WALL_SEGMENTS entry, the vertices scaled to physics
   * units by layer size times 0.01. For example, a 300 pixel wide layer gives an x factor of 3, so
   * x 0.975 becomes 2.925 units, 292.5 pixels.
   */
  private void createWalls()
  {
    BodyDef bodyDef = new BodyDef();
    bodyDef.type = BodyDef.BodyType.StaticBody;
    bodyDef.position.set(0.0F, 0.0F);
    float scaleX = this.candyLayer.getWidth() * 0.01F;
    float scaleY = this.candyLayer.getHeight() * 0.01F;
    float[] vertices = new float[WALL_VERTICES.length];
    int i = 0;
    for (;;)
    {
      if (i >= vertices.length)
      {
        Body body = this.world.createBody(bodyDef);
        i = 0;
        for (;;)
        {
          if (i >= WALL_SEGMENTS.length) {
            return;
          }
          // Indices are 1-based: entry k reads vertices[2(k-1)] and the next value, so {1, 9, 10}
          // reads offsets 0, 16 and 18. Box2D accepts only convex polygons, so the concave outline
          // is given as these separate pieces.
          int count = WALL_SEGMENTS[i].length * 2;
          float[] polygon = new float[count];
          int j = 0;
          while (j < count)
          {
            int vertex = (WALL_SEGMENTS[i][(j / 2)] - 1) * 2;
            polygon[j] = vertices[vertex];
            polygon[(j + 1)] = vertices[(vertex + 1)];
            j += 2;
          }
          FixtureDef fixture = new FixtureDef();
          PolygonShape shape = new PolygonShape();
          shape.set(polygon);
          fixture.shape = shape;
          fixture.density = 10.0F;
          body.createFixture(fixture);
          i += 1;
        }
      }
      // Even indices are x and odd ones are y, matching the pair layout of WALL_VERTICES.
      if (i % 2 == 0) {
        vertices[i] = (WALL_VERTICES[i] * scaleX);
      } else {
        vertices[i] = (WALL_VERTICES[i] * scaleY);
      }
      i += 1;
    }
  }
  
  /**
   * Adds the jar as back image, lid, candyLayer, then front image, so candies draw over the back
   * and lid and under the front. The jar's bottom-right corner is 15 pixels right of root's centre
   * at height 47; the count bubble hangs off its left side.
   */
  private void buildHeader()
  {
    Group jar = Layout.newHiddenGroup();
    Actor image = AssetCache.newTextureImage("images/ui/activecandy/tg-pingdi.png");
    jar.addActor(image);
    jar.setSize(image.getWidth(), image.getHeight());
    this.root.addActor(jar);
    jar.setPosition(this.root.getWidth() / 2.0F + 15.0F, 47.0F, 20);
    
    jar.addActor(this.bubbleFrame = AssetCache.newTextureImage("images/ui/activecandy/tg-gaizi.png"));
    // Centred 4 pixels right of the jar's middle and 2 below its top; the lid animation starts and
    // ends here.
    this.bubbleFrame.setPosition(jar.getWidth() / 2.0F + 4.0F, jar.getHeight() - 2.0F, 1);
    this.candyLayer = Layout.newHiddenGroup();
    this.candyLayer.setSize(jar.getWidth(), jar.getHeight());
    jar.addActor(this.candyLayer);
    image = AssetCache.newTextureImage("images/ui/activecandy/tg-pingqian.png");
    jar.addActor(image);
    image.setPosition(jar.getWidth() / 2.0F - 4.0F, -18.0F, 4);
    
    image = buildBubble();
    jar.addActor(image);
    image.setPosition(-10.0F, 326.0F, 20);
  }
  
  /**
   * Bubble with the candy count, whose placeholder text is replaced by updateLabels during
   * refresh. It bobs 10 pixels down and back every 2 seconds, forever.
   */
  private Group buildBubble()
  {
    Group bubble = Layout.newHiddenGroup();
    
    Actor image = AssetCache.newTextureImage("images/ui/activecandy/tg-qipao.png");
    bubble.addActor(image);
    bubble.setSize(image.getWidth(), image.getHeight());
    
    image = AssetCache.newTextureImage("images/ui/activecandy/tg0icon.png");
    bubble.addActor(image);
    GameUtils.scaleToHeight(image, 52.0F);
    image.setPosition(bubble.getWidth() / 2.0F, bubble.getHeight() - 32.0F, 2);
    
    this.bubbleLabel = LabelFactory.createSmallOffsetLabel("999", Color.WHITE, 70.0F, 40.0F);
    this.bubbleLabel.setOutline(1, GameUtils.rgb(246, 146, 22));
    bubble.addActor(this.bubbleLabel);
    this.bubbleLabel.setPosition(bubble.getWidth() / 2.0F, 45.0F, 1);
    
    bubble.addAction(Actions.forever(Actions.sequence(Actions.moveBy(0.0F, -10.0F, 1.0F), Actions.moveBy(0.0F, 10.0F, 1.0F))));
    return bubble;
  }
  
  /**
   * The sound is cached with this class as key, so it is loaded once and reused by later dialogs;
   * this dialog's dispose does not free it.
   */
  private void loadSound()
  {
    this.candySound = ((Sound)AssetCache.getDisposable(CandyBonusScreen.class));
    if (this.candySound == null)
    {
      this.candySound = Gdx.audio.newSound(AssetCache.getFileHandle("sound/se/candy.mp3"));
      AssetCache.registerDisposableStatic(CandyBonusScreen.class, this.candySound);
    }
  }
  
  /**
   * Builds the progress column 165 pixels right of root's centre, with a 430 pixel bar whose
   * bottom-centre is 35 pixels up. buildBoxes runs last because it reads the bar's final height
   * and y.
   */
  private void buildProgress()
  {
    this.progressGroup = Layout.newHiddenGroup();
    Actor image = AssetCache.newTextureImage("images/ui/activecandy/tg-jindudi.png");
    this.progressGroup.addActor(image);
    this.progressGroup.setSize(image.getWidth(), image.getHeight());
    this.root.addActor(this.progressGroup);
    this.progressGroup.setPosition(this.root.getWidth() / 2.0F + 165.0F, 16.0F, 4);
    
    this.progressBar = new ProgressActor(AssetCache.getLinearAtlas("images/ui/activecandy/tg-jindutiao2.png"), ProgressActor.Orientation.Vertical);
    this.progressGroup.addActor(this.progressBar);
    this.progressBar.setPosition(this.progressGroup.getWidth() / 2.0F, 35.0F, 4);
    this.progressBar.setHeight(430.0F);
    
    this.progressFill = AssetCache.newTextureImage("images/ui/activecandy/tg-jindutiao1.png");
    this.progressGroup.addActor(this.progressFill);
    
    // Each frame the marker image is centred on the top of the filled part, so ratio 0.5 puts it
    // at barY + 215; at ratio 0 it is hidden.
    this.progressFill.addAction(new Action()
    {
      @Override
      public boolean act(float delta)
      {
        if (CandyBonusScreen.this.progressBar.getRatio() > 0.0F)
        {
          CandyBonusScreen.this.progressFill.setVisible(true);
          CandyBonusScreen.this.progressFill.setPosition(CandyBonusScreen.this.progressBar.getX(1), CandyBonusScreen.this.progressBar.getY() + CandyBonusScreen.this.progressBar.getHeight() * CandyBonusScreen.this.progressBar.getRatio(), 1);
        }
        else
        {
          CandyBonusScreen.this.progressFill.setVisible(false);
        }
        return false;
      }
    });
    image = AssetCache.newTextureImage("images/ui/activecandy/tg-jindutiao-gai.png");
    this.progressGroup.addActor(image);
    image.setPosition(this.progressGroup.getWidth() / 2.0F, 35.0F, 4);
    
    image = AssetCache.newTextureImage("images/ui/activecandy/tg-rukouicon.png");
    GameUtils.scaleToHeight(image, 24.0F);
    this.progressGroup.addActor(image);
    image.setPosition(23.0F, 17.0F, 1);
    
    this.scoreLabel = LabelFactory.createOffsetLabel("999", Color.WHITE, 35.0F, 25.0F);
    this.scoreLabel.setOutline(1, GameUtils.rgb(246, 146, 22));
    this.progressGroup.addActor(this.scoreLabel);
    this.scoreLabel.setPosition(image.getRight(), image.getY(1), 8);
    
    buildBoxes(this.progressGroup);
  }
  
  /**
   * Each builder places its group using root's fixed size, which the constructor sets before
   * calling this.
   */
  private void buildUi()
  {
    buildCountdown();
    buildHeader();
    buildProgress();
  }
  
  /**
   * Banner at the top of root with a title and a countdown; endTime is read once when the task is
   * built, so later model changes are not seen.
   */
  private void buildCountdown()
  {
    Group banner = Layout.newHiddenGroup();
    Actor image = AssetCache.newTextureImage("images/ui/activecandy/tg-biaoticaidai.png");
    banner.addActor(image);
    banner.setSize(image.getWidth(), image.getHeight());
    
    this.root.addActor(banner);
    banner.setPosition(this.root.getWidth() / 2.0F, this.root.getHeight() - 10.0F, 2);
    
    image = LabelFactory.createColorLabel(UiText.candyCarnival, GameUtils.rgb(255, 255, 77));
    banner.addActor(image);
    image.setPosition(banner.getWidth() / 2.0F, banner.getHeight() - 40.0F, 1);
    
    image = AssetCache.newTextureImage("images/ui/icons/ty-daojishi-icon.png");
    GameUtils.scaleToHeight(image, 42.0F);
    banner.addActor(image);
    image.setPosition(banner.getWidth() / 2.0F - 40.0F, -12.0F, 16);
    
    final AutoFitLabel timerLabel = LabelFactory.createOffsetLabel("00:00", Color.WHITE, 110.0F, 34.0F);
    banner.addActor(timerLabel);
    timerLabel.setPosition(image.getRight() + 5.0F, image.getY(1), 8);
    
    timerLabel.addAction(new TimedTask(1.0F)
    {
      final long endTime = CandyBonusScreen.this.model.getEndTime();
      
      @Override
      public void onTick()
      {
        long now = ServerTime.now();
        // Before the end it shows the time left by ServerTime; afterwards it shows the end text
        // and sets finished on the task.
        if (now < this.endTime)
        {
          timerLabel.setText(GameUtils.formatDurationShort(this.endTime - now));
          return;
        }
        timerLabel.setText(UiText.end);
        this.finished = true;
      }
    });
  }
  
  /**
   * Turns a candy count into a bar fraction against the current round's thresholds in candyIds;
   * animate is passed inverted as setProgress's second argument.
   */
  private void updateProgress(int count, boolean animate)
  {
    float progress = GameUtils.computeProgress(count, this.candyIds);
    this.progressBar.setProgress(progress, !animate);
  }
  
  /**
   * The progress column and the jar bubble always show the same count.
   */
  private void updateLabels(int count)
  {
    this.scoreLabel.setText(count);
    this.bubbleLabel.setText(count);
  }
  
  /**
   * For each box: removed if its reward is claimed, enterPreviewState if count has reached
   * reward.coins, otherwise enterClaimedState. With count 20 and unclaimed thresholds 10 and 30,
   * the first enters preview and the second the other state.
   */
  private void updateBoxes(int count)
  {
    // With a negative round, buildBoxes leaves candyBoxes empty, so nothing is updated.
    int length = this.candyBoxes.length;
    int i = 0;
    for (;;)
    {
      if (i >= length) {
        return;
      }
      LevelItem box = this.candyBoxes[i];
      if (box != null)
      {
        Reward reward = box.getContext();
        
        boolean claimed = this.model.isClaimed(reward.coins);
        if (claimed) {
          box.remove();
        } else if (count >= reward.coins) {
          box.enterPreviewState();
        } else {
          box.enterClaimedState();
        }
      }
      i += 1;
    }
  }
  
  /**
   * Shows the credited count first, without animation; dropCandies then animates up to getCdCount
   * and updates the same widgets again when the lid closes.
   */
  private void refresh()
  {
    int count = this.model.getBottleCounter().getValue();
    updateLabels(count);
    updateProgress(count, false);
    updateBoxes(count);
    dropCandies(this.model.getCdCount());
  }
  
  /**
   * No hide or show animation; completion is reported at once.
   */
  @Override
  protected void playHideAnimation()
  {
    onHideComplete();
  }
  
  @Override
  protected void playShowAnimation()
  {
    onShowComplete();
  }
  
  /**
   * Runs on activation because layout depends on the dialog size. The background is stretched and
   * centred, the help button's top-right corner sits 15 pixels in (align 18), the back button's
   * bottom-left is at (20, 20), and root is centred.
   */
  @Override
  public void onActivate()
  {
    this.background.setSize(getWidth(), getHeight());
    Layout.centerOn(this.background, this);
    this.coinPanel.updatePosition();
    this.helpButton.setPosition(getWidth() - 15.0F, getHeight() - 15.0F, 18);
    this.backButton.setPosition(20.0F, 20.0F);
    Layout.centerOn(this.root, this);
  }
  
  /**
   * Frees the Box2D world's native memory after the base dialog disposes; the world exists because
   * the constructor always reaches dropCandies.
   */
  @Override
  public void dispose()
  {
    super.dispose();
    this.world.dispose();
  }
  
  /**
   * Claims at most one box per call and returns whether it started a claim. Boxes are scanned by
   * slot, and the first non-null box whose threshold exceeds the counter ends the scan with false.
   * Example: counter 25 with thresholds 10 (claimed), 20 and 30 claims slot 1; once that is marked
   * claimed, a later scan stops at 30.
   */
  protected boolean tryClaimBox()
  {
    int count = this.model.getBottleCounter().getValue();
    int i = 0;
    for (;;)
    {
      if (i >= this.candyBoxes.length) {
        return false;
      }
      LevelItem box = this.candyBoxes[i];
      if (box != null)
      {
        final Reward reward = box.getContext();
        int needed = reward.coins;
        if (count < needed) {
          return false;
        }
        if (!this.model.isClaimed(needed))
        {
          // The first callback records the claim in the model and analytics; the third continues
          // the chain, so boxes are claimed one after another.
          box.claimWithCallbacks(new Callback()
          {
            @Override
            public void call()
            {
              CandyBonusScreen.this.model.setClaimed(reward.coins, true);
              EventTracker.trackCandyReward(reward.coins);
            }
          }, new Callback()
          {
            @Override
            public void call() {}
          }, new Callback()
          {
            @Override
            public void call()
            {
              // Stops if another box was just claimed, or if some box of this round is still
              // unclaimed.
              if ((CandyBonusScreen.this.tryClaimBox()) || (!CandyBonusScreen.this.allClaimed())) {
                return;
              }
              // Every box of this round is claimed: show the next round
              int j = 0;
              for (;;)
              {
                if (j >= CandyBonusScreen.this.boxGroups.size)
                {
                  // Drops the finished round's groups, builds the next round's boxes and
                  // thresholds from getFirstUnclaimedSlot, re-animates the bar against them and
                  // tries to claim in the new round.
                  CandyBonusScreen.this.boxGroups.clear();
                  CandyBonusScreen.this.buildBoxes(CandyBonusScreen.this.progressGroup);
                  CandyBonusScreen.this.updateProgress(CandyBonusScreen.this.model.getBottleCounter().getValue(), true);
                  CandyBonusScreen.this.tryClaimBox();
                  return;
                }
                if (CandyBonusScreen.this.boxGroups.get(j) != null) {
                  CandyBonusScreen.this.boxGroups.get(j).remove();
                }
                j += 1;
              }
            }
          });
          return true;
        }
      }
      i += 1;
    }
  }
  
  /**
   * True when no non-null box has an unclaimed reward; an empty candyBoxes gives true.
   */
  public boolean allClaimed()
  {
    int i = 0;
    for (;;)
    {
      if (i >= this.candyBoxes.length) {
        return true;
      }
      if ((this.candyBoxes[i] != null) && (!this.model.isClaimed(this.candyBoxes[i].getContext().coins))) {
        break;
      }
      i += 1;
    }
    return false;
  }
  
  /**
   * Removing the dialog also disposes it, including the physics world.
   */
  @Override
  public boolean remove()
  {
    dispose();
    return super.remove();
  }
}
