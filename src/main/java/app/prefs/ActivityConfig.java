/*
 * Holds one tab-separated row of activity settings and decides from it whether the activity is
 * open to the player.
 */
package app.prefs;

import app.core.UnlockGate;
import app.game.ParseUtils;

public class ActivityConfig {
	int groupId;
	int sortOrder;
	int kind;
	int flag;
	String label;
	int level;
	
	public ActivityConfig(String line) {
		// An empty line leaves every field at its default, which isAvailable treats as unavailable
		// (kind 0, flag 0).
		if(line.isEmpty())
			return;
		String[] data = line.split("\t");
        /*/0   GroupId,
        1   SortOrder,
        2   Kind,
        3   Flag,
        4   Level,
        5   Label*/
		groupId = ParseUtils.parseIntOr(data, 0, 0);
		sortOrder = ParseUtils.parseIntOr(data, 1, 0);
		kind = ParseUtils.parseIntOr(data, 2, 0);
		flag = ParseUtils.parseIntOr(data, 3, 0);
		level = ParseUtils.parseIntOr(data, 4, 0);
		label = data[5];
		
	}
	
	public int getGroupId() {
		return groupId;
	}
	
	public int getLevel(){
		return level;
	}
	
	public int getFlag() {
		return flag;
	}

	public int getSortOrder() {
		return sortOrder;
	}
	
	public int getKind() {
		return kind;
	}

	public boolean isAvailable() 
	{
		// Kind 1 is always available. Any other kind needs flag 1 and then either level 1 or
		// UnlockGate.isUnlockedAt(level); for example, kind 2, flag 1, level 10 defers to the
		// gate.
		if(kind == 1)
			return true;
		else if(kind == 2){
			if(flag == 1){
				if(level == 1) return true;
				else return UnlockGate.isUnlockedAt(level);
			}
		}else
		{
			if(flag == 1){
				if(level == 1) return true;
				else return UnlockGate.isUnlockedAt(level);
			}
		}
		
		return false;
	}	
	
	
}
