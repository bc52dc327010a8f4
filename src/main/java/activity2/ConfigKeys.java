/*
 * Holds preference handles for the boss-challenge config: seven network strings in one store, the
 * same seven keys as local strings in another, plus the level payload and its md5 string in the
 * level-data store. Getters address both arrays by position in KEY_NAMES: 0 BOSSASET, 1 BOSSPASS,
 * 2 BOSSRANK, 3 BOSSDATA, 4 BOSSATKDATA, 5 BOSSDEFDATA, 6 BOSSMNTDATA.
 */
package activity2;

import app.activity6.ActiveConfigManager;
import app.activity6.ArchiveUtils;
import app.prefs2.StringPref;

import com.badlogic.gdx.Preferences;

public class ConfigKeys {
	/**
	 * Order matters: reordering these names shifts which key each getter returns.
	 */
	private static final String[] KEY_NAMES = {"BOSSASET", "BOSSPASS", "BOSSRANK",
			"BOSSDATA", "BOSSATKDATA", "BOSSDEFDATA", "BOSSMNTDATA"};

	private final StringPref bossConfigItem;
	private final StringPref md5Item;
	private final StringPref[] networkItems;
	private final StringPref[] localItems;

	/**
	 * Network and local arrays share key names but live in different stores, so writing one side
	 * leaves the other unchanged.
	 */
	public ConfigKeys() {
		Preferences andminStore = ActiveConfigManager.andmStore();
		this.networkItems = ArchiveUtils.createHandles(andminStore, KEY_NAMES);
		this.localItems = ArchiveUtils.createHandles(
				ActiveConfigManager.alcmStore(), KEY_NAMES);
		this.bossConfigItem = new StringPref("LK_BOSS",
				ActiveConfigManager.levelDataStore());
		this.md5Item = new StringPref("LK_BOSSMD5",
				ActiveConfigManager.levelDataStore());
	}

	public StringPref getBossConfigItem() {
		return bossConfigItem;
	}

	public StringPref getMd5Item() {
		return md5Item;
	}

	public StringPref getLocalAtkItem() {
		return this.localItems[4];
	}

	public StringPref getLocalDefItem() {
		return this.localItems[5];
	}

	public StringPref getLocalMntItem() {
		return this.localItems[6];
	}

	public StringPref getLocalDataItem() {
		return this.localItems[3];
	}

	public StringPref getLocalAssetItem() {
		return this.localItems[0];
	}

	public StringPref getLocalPassItem() {
		return this.localItems[1];
	}

	public StringPref getLocalRankItem() {
		return this.localItems[2];
	}

	public StringPref getNetworkAtkItem() {
		return this.networkItems[4];
	}

	public StringPref getNetworkDefItem() {
		return this.networkItems[5];
	}

	public StringPref getNetworkMntItem() {
		return this.networkItems[6];
	}

	public StringPref getNetworkDataItem() {
		return this.networkItems[3];
	}

	public StringPref getNetworkAssetItem() {
		return this.networkItems[0];
	}

	public StringPref getNetworkPassItem() {
		return this.networkItems[1];
	}

	public StringPref getNetworkRankItem() {
		return this.networkItems[2];
	}
}
