/*
 * A named tag for a screen or dialog that carries either an index or a level target. targetSet
 * records whether setTarget was called, since the target itself may be null.
 */
package app.report;

import app.config.LevelData;

    public class LayerTag {
        public boolean targetSet;
        public LevelData target;
        public String name;
        public int index;

        public LayerTag(String name) {
            this.name = name;
        }

        public void setTarget(LevelData levelData) {
            this.targetSet = true;
            this.target = levelData;
        }

        public LayerTag(String name, int number) {
            this.name = name;
            this.index = number;
        }

        public LayerTag(String name, LevelData level) {
            this.name = name;
            this.setTarget(level);
        }
    }
