package app.garnodor;

import app.ui.widget.PressButton;

import callback2.Listener;

import app.rank.TelbeZoCountdownPanel;

import app.text.UiText;

/**
 * Lucky flower popup with a header image, hint text, countdown timer
 * and a "Continue" button.
 */
public class GarnoDorPopup extends TelbeZoCountdownPanel {

	/**
	 * Width and height are set before the init calls, so the base class can size the panel from
	 * them.
	 */
	public GarnoDorPopup() {
		// =============================================================
		// (1) Enable close button and configure panel size
		//     允许关闭，设置面板宽高
		// =============================================================
		this.closeOnBack = true;
		this.panelWidth = 754;
		this.panelHeight = 570;

		// =============================================================
		// (2) Header image
		//     标题图片
		// =============================================================
		initPanelFromText(UiText.luckyFlowersTitle, "images/ui/garnodor/syc-xc-beijing.png");

		// =============================================================
		// (3) Action button: "Continue"
		//     操作按钮"继续"
		// =============================================================
		initButton(UiText.continueLabel);

		// =============================================================
		// (4) Hint text below the header
		//     标题下方的提示文字
		// =============================================================
		createHintLabel(UiText.collectLuckyFlowers);
		// Runs after createHintLabel because hintLabel is null before that call.
		this.hintLabel.moveBy(0, -20);

		// =============================================================
		// (5) Base-class timer, only the Y position is adjusted
		//     复用基类 timerGroup，仅调整 Y 轴位置
		// =============================================================
		this.timerGroup.moveBy(0, 15);

		// =============================================================
		// (6) "Continue" button
		// =============================================================
		this.actionButton.listener = new Listener<PressButton>() {
			@Override
			public void accept(PressButton button) {
				// Continue just closes the popup, exactly as a tap outside it would.
				onClickOutside();
			}
		};
	}

	/**
	 * 返回活动结束时间，用于驱动基类的倒计时显示。
	 *
	 * Returns the activity end time that drives the base-class countdown.
	 */
	@Override
	protected long getEndTimeMillis() {
		// Absolute end time; the base class counts down from it to the current time.
		return GarnoDorManager.getEndTime();
	}
}
