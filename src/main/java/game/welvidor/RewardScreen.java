/*
 * Dialog showing the slot activity's reward track as a horizontal strip of cells inside a scroll
 * pane framed within a banner. layoutRewards builds one cell per track entry from the shared
 * state: entries before the current index show a check mark, and the rest show their reward
 * preview with a lock. A progress bar is placed behind the cells. The position of the current cell
 * is saved during layout and scrolled to in onShown, after the dialog is displayed.
 */
package game.welvidor;

import app.game.GameUtils;
import app.game.Layout;

import com.badlogic.gdx.graphics.Color;

import app.core.AssetCache;
import app.core.LabelFactory;

import app.welvidor.WelviDorManager;
import app.welvidor.WelviDorState;

import app.text.UiText;

import app.ui2.BaseDialog;

import app.prefs.RewardEntry;
import app.prefs.RewardList;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;

import activity.ui.BannerPanel;
import activity.ui.RewardBundleView;

import game.widget.BuffIcon;

import game.item.PropType;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

import ui.widget.AutoFitLabel;

public class RewardScreen extends BaseDialog {

	BannerPanel banner;
	ScrollPane scrollView;
	Group container;
	/**
	 * Read once at construction, so the dialog reflects the state at the time it was opened.
	 */
	WelviDorState wallet = WelviDorManager.getInstance().getTable();
	Color barColor = GameUtils.parseColor("#954d19");
	/**
	 * Set only when the current index falls inside the reward list; otherwise it stays 0 and
	 * onShown scrolls to the start.
	 */
	float scrollX;

	public RewardScreen() {
		banner = new BannerPanel(745,420,UiText.fishFortune, this);
		content.addActor(banner);
		Layout.centerOn(banner,this);

		container = Layout.newHiddenGroup();
		scrollView = new ScrollPane(container);
		scrollView.setSize(686,290);
		banner.addActor(scrollView);
		Layout.centerOn(scrollView,banner);

		// The frame is 40 larger than the pane on each axis, giving a 20 border per side once it
		// is centred. It is inserted before the pane, so it draws behind it.
		Image frame = AssetCache.newAnimatedImage("images/ui/activeWelviDor/fish-reward-heidi.png",scrollView.getWidth()+40,scrollView.getHeight()+40,40,40,40,40);
		banner.addActorBefore(scrollView,frame);

		Layout.centerOnActor(frame, scrollView);

		// Scrolling is allowed on both axes, but overscroll is allowed only vertically.
		scrollView.setScrollingDisabled(false,false);
		scrollView.setOverscroll(false,true);
		layoutRewards();
		// Laying the pane out here gives it its content size before onShown calls scrollTo.
		scrollView.layout();
	}

	/**
	 * Each cell is 162 by 285. The background hangs from the top edge and the level plate sits on
	 * the bottom edge, with the level number centred on the plate. finished picks between the two
	 * plate images.
	 */
	private Group buildCell(boolean finished, int level) {
		Group group = Layout.newHiddenGroup();
		group.setSize(162,285);
		Actor actor = AssetCache.newTextureImage("images/ui/activeWelviDor/fish-reward=di.png");
		group.addActor(actor);
		actor.setPosition(group.getWidth()/2,group.getHeight(), 2);
		actor = AssetCache.newTextureImage(finished? "images/ui/activeWelviDor/fish-reward-level1.png": "images/ui/activeWelviDor/fish-reward-level2.png");
		group.addActor(actor);
		actor.setPosition(group.getWidth()/2,0,4);

		AutoFitLabel label = LabelFactory.createSizedLabel(""+level, 36, 32, Color.WHITE, 2, barColor);
		group.addActor(label);
		Layout.centerOnActor(label,actor);
		return group;
	}

	private Group buildDetailCell(int i, RewardList awards) {
		Group group = buildCell(false,i);
		// Several awards show a bundle view, and one award shows its icon plus an amount label
		// unless it is a time buff. An empty list shows only the lock.
		if (awards.size() > 1) {
			Actor welfare = new RewardBundleView(90,90);
			group.addActor(welfare);
			welfare.setPosition(group.getWidth()/2,group.getHeight()-110,1);
		} else if (awards.size() == 1) {
			RewardEntry welfare = awards.get(0);
			BuffIcon icon = new BuffIcon(welfare, 80, 80);
			group.addActor(icon);
			icon.setPosition(group.getWidth()/2,group.getHeight()-90,1);
			if (welfare.getType().getType() != PropType.TimeBuff) {
				AutoFitLabel lbl = icon.getLabel();
				lbl.getStyle().fontColor = barColor;
				group.addActor(lbl);
				lbl.setPosition(group.getWidth()/2,icon.getY(), 2);
			}
		}
		Actor actor = AssetCache.newTextureImage("images/ui/lorviDor/ty-suo.png");
		group.addActor(actor);
		GameUtils.scaleToHeight(actor,38);
		// Align 18 is top-right, which puts the lock 5 right of and 2 above the cell's corner so
		// it overhangs.
		actor.setPosition(group.getWidth()+5,group.getHeight()+2,18);
		return group;
	}

	private Group buildCheckCell(int i) {
		Group group = buildCell(true,i);
		Actor actor = AssetCache.newTextureImage("images/ui/icons/sign_ok.png");
		group.addActor(actor);
		actor.setPosition(group.getWidth()/2,group.getHeight()-120,1);
		return group;
	}

	private void layoutRewards() {
		float h = scrollView.getHeight();
		float w = scrollView.getWidth();
		float y = h/2;
		// Cells are left-aligned at y = h/2 and laid 20 apart. Cell x values run 20, 202, 384 and
		// so on, because each cell is 162 wide plus a 20 gap.
		int currentIndex = wallet.getCurrentIndex();
		float pointer = 0;
		float sx = 20;
		for (int i = 0; i < wallet.getRewardList().size; i++) {
			Actor cell;
			if (i < currentIndex) {
				// Levels shown are 1-based, so index 0 displays as 1.
				cell = buildCheckCell(i+1);
			} else {
				if (i == currentIndex) {
					// Scrolls 260 left of the current cell so earlier cells stay in view. With a
					// current index of 2 the cell is at 384 and scrollX is 124.
					scrollX = sx-260;
				}
				cell = buildDetailCell(i+1, (RewardList) wallet.getRewardList().get(i));
			}
			container.addActor(cell);
			cell.setPosition(sx,y,8);
			// The next cell starts 20 past this cell's right edge.
			sx = cell.getX()+cell.getWidth()+20;
			// After the loop, this marks 95 left of the last cell's left edge.
			pointer = cell.getX()-95;
		}
		// The content is never narrower than the viewport, so a short track still fills the pane.
		container.setSize(w<sx?sx:w,h);

		// The bar runs from x = 115 to pointer. With three cells, the last is at 384, pointer is
		// 289 and the width is 174. Inserting it at index 0 draws it behind every cell.
		Image effect = AssetCache.newAnimatedImage("images/ui/activeWelviDor/fish-reward-jindutiao.png",pointer-115,11,2,2,2,2);
		container.addActorAt(0,effect);
		effect.setPosition(115,30,8);
	}

	@Override
	public void onActivate() {
	}

	@Override
	protected void onShown() {
		super.onShown();
		// Brings the viewport-sized rectangle starting at scrollX into view.
		scrollView.scrollTo(scrollX,scrollView.getHeight()/2,scrollView.getWidth(),scrollView.getHeight());
	}
}
