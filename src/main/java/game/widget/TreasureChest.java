package game.widget;

import app.game.GameUtils;
import app.game.Layout;
import app.game.TextUtils2;
import app.util.AlignUtils;
import app.util.LayoutUtils;
import app.prefs.RewardEntry;
import app.prefs.RewardList;
import com.badlogic.gdx.math.Vector2;
import app.core.AssetCache;
import ui.touch.ClickListener;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import callback2.Callback;
import app.actor.SkeletonActor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

/** Chest widget with icon swapping and reward list helpers. */
public class TreasureChest extends Group {

	SkeletonActor chest;
	Image normalIcon;
	Image overseasIcon;
	private int tier;

	/**
	 * The constructor sizes the group before initChest, because initChest positions the chest from
	 * getWidth and getHeight.
	 */
	public TreasureChest(int tier) {
		setWidth(160.0f);
		setHeight(150.0f);
		this.tier = tier;
		initChest();
		alignChest(160.0f, 150.0f);
	}

	private Image prepareIcon(Image icon) {
		Layout.disableTouch(icon);
		AlignUtils.fitWidth(icon, getWidth());
		this.addActor(icon);
		icon.setVisible(false);
		return icon;
	}

	private void initChest() {
		// The tier is clamped to 1..6, so a value of 0 becomes 1 and a value of 9 becomes 6. The
		// skin and the icon file names rely on this range.
		if (tier < 1) {
			tier = 1;
		}
		if (tier > 6) {
			tier = 6;
		}
		chest = AssetCache.loadTexture("images/dbres/xinbaoxiang.json");
		chest.setSkin(tier);
		this.addActor(chest);
		// setScale then scales the chest skeleton too.
		chest.setScaleRootBone(true);
		chest.setSize(160.0f, 150.0f);
		chest.setAnchor(1, true);
		Layout.disableTouch(chest);
		chest.setOrigin(1);
		chest.setPosition(getWidth() * 0.57f,
				getHeight() * 0.57f, 1);
	}

	private void alignChest(float width, float height) {
		this.setOrigin(1);
		float offset;
		// Tiers above 2 get an offset of (tier - 4) * 4: tier 3 gives -4, tier 4 gives 0 and tier
		// 6 gives 8. Tiers 1 and 2 get -12. A negative offset enlarges the fit box, so the chest
		// is drawn larger.
		int dl = tier;
		if (dl > 2) {
			dl -= 4;
			offset = dl * 4;
		} else {
			offset = -12;
		}
		// The scale fits the 160x150 chest into the given size minus the offset. For example,
		// setSize(160, 150) at tier 6 fits it into 152x142.
		float f = GameUtils.computeFitScale(160.0f, 150.0f,
				(width - offset), (height - offset));
		chest.setScale(f);
		// The chest is re-centred at 57% of the width and 59% of the height, slightly higher than
		// the 57% used in initChest.
		chest.setPosition(getWidth() * 0.57f,
				getHeight() * 0.59f, 1);
	}

	/**
	 * 构建奖励列表，为每个奖励创建对应的图标，并在点击此宝箱时显示到 {@code field} 上面。
	 * 
	 * @param height  每个奖励图标的宽度与高度
	 * @param align1  奖励列表对齐至此 {@link TreasureChest} 上的方式
	 * @param align2  奖励列表自身的对齐方式
	 * @param target  对齐时使用的偏移量
	 * @param rewards 要显示的奖励
	 * @param field   显示奖励列表的父对象
	 */
	public void buildRewardSequence(float height, int align1, int align2,
			Vector2 target, RewardList rewards, Group field) {
		Table sequence = new Table();
		// Empty actors at each end pad the row of icons.
		sequence.add(new Actor()).padLeft(5.0f);
		for (RewardEntry r : rewards.entries) {
			sequence.add(new BuffIcon(r, height, height)).pad(10.0f);
		}

		sequence.add(new Actor()).padRight(5.0f);
		sequence.pack();

		animateRewardSequence(align1, align2, target, field, sequence);
	}

	public void animateRewardSequence(int align1, int align2, Vector2 target,
			Group field, Actor sequence) {
		// Each call adds a new listener. Calling this twice makes one click open two panels.
		ClickListener listener = new ClickListener() {
			@Override
			public void onTap(Actor d) {
				BoundedActor b = new BoundedActor(sequence);

				// Align the panel to this chest first.
				LayoutUtils.alignToFull(TreasureChest.this, b, align1, align2,
						target.x, target.y);

				// The stage position is read before re-parenting, because it depends on the
				// panel's current parent and offsets.
				Vector2 p = b.localToStageCoordinates(new Vector2(0, 0));

				// Add to `field`,
				field.addActor(b);

				// convert the stage position into the local coordinates of
				// `field`,
				p = field.stageToLocalCoordinates(p);

				// and finally set the value in terms of field.
				b.setPosition(p.x, p.y);

				// remove the panel when `field` is clicked.
				b.removeOnClick(field);

				// remove the panel after a few seconds.
				b.delay(3);
			}
		};
		this.addListener(listener);
	}

	public void openChest(RewardList rewards,
			Group field, float height) {
		// Both alignments are 1 and the offset is zero, so the panel is centred on the chest.
		this.buildRewardSequence(height, 1, 1, 
				new Vector2(0, 0), rewards, field);
	}

	/** @return tier of this chest, or level. */
	public int getTier() {
		return tier;
	}

	public void showIcons(boolean overseas) {

		chest.setVisible(false);
		normalIcon = prepareIcon(AssetCache.newTextureImage(
				TextUtils2.format("images/ui/common/baoxiang-%d.png", 7 - tier)));
		overseasIcon = prepareIcon(AssetCache.newTextureImage(
				TextUtils2.format("images/ui/common/baoxiang-kaigai-%d.png",
						7 - tier)));

		if (overseas) {
			overseasIcon.setVisible(true);
		} else {
			normalIcon.setVisible(true);
		}
	}

	/**运行动画，并返回动画时间。*/
	public float openWithCallback(Callback callback) {
		this.chest.setAnimation(1, false);
		// The callback runs once the open animation (index 1) has played its full duration. The
		// animation does not loop.
		this.addAction(
				Actions.delay(chest.getAnimationDuration(1), Actions.run(
						callback::call)));
		return this.chest.getAnimationDuration(1);
	}

	@Override
	public void setSize(float width, float height) {
		super.setSize(width, height);
		// Overriding setSize keeps the chest scale in step with every resize.
		this.alignChest(width, height);
	}
}
