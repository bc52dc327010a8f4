/*
 * Describes a theme stage: its name, two theme colours, map id and background image. Stages are
 * read once from config/stages.txt on the first getStages call and cached, each with its array
 * position as its index. Each stage covers 20 consecutive levels derived from that index. The two
 * constants are built directly and never get an index from that array.
 */
package app.prefs;

import app.core.AssetCache;
import app.game.GameUtils;
import app.game.TextUtils2;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.StreamUtils;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;

import java.io.BufferedReader;

/**
 * 表示一个主题Stage。
 * 
 */
public class Stage {
    public static final Stage CAT_STORE = new Stage(
            "CatStore",
            GameUtils.rgb(0x01, 0x4A, 0x65),
            GameUtils.rgb(0x39, 0xC5, 0xCB),
            1,
            "images/ui/activecatstory/map-haidi.jpg");
    /** 蝴蝶活动使用的Stage。*/
    public static final Stage BUTTERFLY = new Stage(
            "ButterFly",
            GameUtils.rgb(0x01, 0x4A, 0x65),
            GameUtils.rgb(0x39, 0xC5, 0xCB),
            1,
            "images/map/map15.jpg");
	private static Stage[] stages;
	private int index;
	/** Stage名称。 */
	String name;
	/** Stage对应的背景ID。 */
	int mapId;
	/** Stage背景图片路径。 */
	String mapImage;
	/** Stage主题色之红色。 */
	Color colorRed;
	/** Stage主题色之蓝色。 */
	Color colorBlue;

	public Stage(String name, Color colorRed, Color colorBlue, int mapId, String mapImage) {
		this.name = name;
		this.mapId = mapId;
		this.mapImage = mapImage;
		this.colorRed = colorRed;
		this.colorBlue = colorBlue;
	}

	/**
	 * Expects "r,g,b" decimal components; a non-numeric part becomes 0.
	 */
	private static Color parseColor(String s) {
		String[] arr = s.split(",");
		return GameUtils.rgb(
				TextUtils2.parseIntOr(arr[0].trim(), 0),
				TextUtils2.parseIntOr(arr[1].trim(), 0),
				TextUtils2.parseIntOr(arr[2].trim(), 0));
	}

	public static Stage getStage(int stage) {
		// stage is 1-based and clamped: with 5 stages, 7 gives the fifth stage, 0 gives the first
		// and 3 gives stages[2].
		if (stage > getStages().length) {
			return getStages()[getStages().length - 1];
		} else if (stage < 1) {
			return getStages()[0];
		} else {
			return getStages()[stage - 1];
		}

	}

	public static Stage getStageForLevel(int level) {
		// Twenty levels per stage: levels 1–20 map to stage 1, level 21 to stage 2, and level 45
		// to 44/20+1 = 3.
		return getStage((level - 1) / 20 + 1);
	}

	private static Array<Stage> loadStages() {
		Array<Stage> list = new Array<Stage>();
		FileHandle fh = AssetCache.getFileHandle("config/stages.txt");
		BufferedReader in = null;
		try {
			in = new BufferedReader(fh.reader("UTF-8"));
			// The first line is a header and is discarded.
			in.readLine();
			String name = null;
			Color colorRed = null;
			Color colorBlue = null;
			int mapId = 1;
			String mapImage = null;
			String line;
			while ((line = in.readLine()) != null) {
				if (line.trim().isEmpty() || line.charAt(0) == '#')
					continue;
				if (line.startsWith("bg=")) {
					mapImage = line.substring(3);
				} else if (line.startsWith("mapId=")) {
					mapId = TextUtils2.parseIntOr(line.substring(6), 1);
				} else if (line.startsWith("colorB=")) {
					colorBlue = parseColor(line.substring(7));
				} else if (line.startsWith("colorR=")) {
					colorRed = parseColor(line.substring(7));
				} else if (line.startsWith("name=")) {
					// A name= line closes the previous stage with the values gathered so far.
					// Values are not reset, so a stage that lacks a key keeps the previous stage's
					// value.
					if (name != null) {
						list.add(new Stage(name, colorRed, colorBlue, mapId, mapImage));
					}
					name = line.substring(5);
				}
			}
			// The last stage has no following name= line, so it is added here.
			if (name != null) {
				list.add(new Stage(name, colorRed, colorBlue, mapId, mapImage));
			}
		} catch (Exception e) {
			// On a read or parse error, the stages gathered so far are still returned.
			e.printStackTrace();
		} finally {
			StreamUtils.closeQuietly(in);
		}
		return list;
	}

	public static int getLastLevel() {
		// With 5 stages the last one has index 4, so this returns 4*20+20 = 100.
		return getStages()[getStages().length - 1].getMaxLevel();
	}

	public static int getCount() {
		return getStages().length;
	}

	public static Stage[] getStages() {
		if (stages == null) {
			Array<Stage> list = loadStages();
			stages = new Stage[list.size];
			for (int i = 0; i < stages.length; ++i) {
				stages[i] = list.get(i);
				// index is set only here, and getMinLevel and getMaxLevel depend on it.
				stages[i].index = i;
			}
		}
		return stages;
	}

	public int getMapId() {
		return mapId;
	}

	public Color getColorBlue() {
		return colorBlue;
	}

	public Color getColorRed() {
		return colorRed;
	}

	public String getMapImage() {
		return mapImage;
	}

	public int getMinLevel() {
		// For example, index 2 gives levels 41 to 60.
		return getIndex() * getLevelsPerStage() + 1;
	}

	public int getMaxLevel() {
		return getMinLevel() + getLevelsPerStage() - 1;
	}
	public int getIndex() {
		return index;
	}
	public int getLevelsPerStage() {
		return 20;
	}
	

}
