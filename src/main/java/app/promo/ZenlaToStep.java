/*
 * Popup step for a LorviDor activity, shown once while its hint-start flag is unset. `shouldShow`
 * logs the reason for each outcome. It requires a non-null activity inside its activity period and
 * an unset flag. `onShow` creates the dialog. `onFinish` opens it and then sets the flag, so later
 * checks return false.
 */
package app.promo;

import popup.AdapterListener;
import popup.AdUtils;
import app.lorvidor.LorviDorConfig;
import app.bravarex.LorviDorDialog;
import app.bravarex.LorviDorScreen;
import app.ui2.BaseDialog;
import app.ui2.DialogLayer;
import debug.Logger;

//新开始弹窗  持续挑战(Battle Pass)
public class ZenlaToStep implements AdapterListener {
	LorviDorConfig activity;
	BaseDialog step;
	public ZenlaToStep(LorviDorConfig activity) {
		this.activity = activity;
	}
	@Override
	public boolean shouldShow() {
		// Checked before any call on the activity, since the constructor accepts null.
		if (activity == null) {
			Logger.logTrace("活动配置 令牌", "ZenlaTo 活动为空");
			return false;
		}
		if (!activity.isInActivityPeriod()) {
			Logger.logTrace("活动配置 令牌", "ZenlaTo 无效时间");
			return false;
		}
		if (activity.getHintStart().getFlag()) {
			Logger.logTrace("活动配置 令牌", "ZenlaTo 当前等级已提示");
			return false;
		}
		
		Logger.logTrace("活动配置 令牌", "ZenlaTo!");
		return true;
	}

	@Override
	public boolean onCheck(DialogLayer test) {
		return AdUtils.hasDialog(LorviDorScreen.class, test);
	}

	@Override
	public BaseDialog onShow(DialogLayer add) {
		step = new LorviDorDialog(activity);
		return step;
	}

	@Override
	public void onFinish(DialogLayer add) {
		step.openNow();
		// Set only after the dialog opens, so a step that never reaches `onFinish` can still show
		// later.
		activity.getHintStart().setFlag(true);
	}
	

}
