/*
 * Builds, copies, stores and arranges avatar groups, each a Group carrying an int array {avatarId,
 * frameId} as its user object. serialize and deserialize turn a list into "avatar,frame;" text and
 * back, so the manager can keep it in a preference. layoutSmall and layoutLarge place a list on
 * rings around its first entry. getAvatarFrames caches the avatar-frame items that random frames
 * are drawn from.
 */
package event.lava;

import app.util.AlignUtils;
import app.util.LayoutUtils;
import app.game.TextUtils2;

import com.badlogic.gdx.math.Vector2;

import app.avatar.AvatarFrameActor;
import app.avatar.AvatarPropActor;

import game.item.CoinWallet;
import game.item.PropType;

import com.badlogic.gdx.scenes.scene2d.Group;

import java.util.ArrayList;

import androidx.annotation.NonNull;

public class LavaQuestHelper {
    /**
     * Filled on the first call to getAvatarFrames and reused afterwards.
     */
    private static ArrayList<CoinWallet> avatarFrames = new ArrayList<>();

    public static String serialize(ArrayList<Group> avatars) {
        StringBuilder result = new StringBuilder();
        for (Group avatar : avatars) {
            int[] ids = (int[]) avatar.getUserObject();
            // Two avatars {3,12} and {7,5} give "3,12;7,5;"; each group must hold an int array of
            // at least two entries as its user object.
            result.append(ids[0]).append(",").append(ids[1]).append(";");
        }
        return result.toString();
    }

    public static Group copyAvatar(Group src) {
        int[] ids = (int[]) src.getUserObject();
        Group result = createAvatar(ids[0], ids[1], false);
        // The new group shares the source's id array rather than a copy, and it always gets a
        // non-animated avatar.
        result.setUserObject(src.getUserObject());
        result.setSize(src.getWidth(), src.getHeight());
        result.setScale(src.getScaleX(), src.getScaleY());
        return result;
    }

    public static ArrayList<CoinWallet> getAvatarFrames() {
        if (avatarFrames.isEmpty()) {
            for (CoinWallet item : CoinWallet.values()) {
                if (item.getType() == PropType.AvatarFrameProp)
                    avatarFrames.add(item);
            }
        }
        return avatarFrames;
    }

    /**
     * Lays the avatars after the first on an ellipse and puts the first one in the middle.
     */
    @NonNull
    private static Group layoutCircle(ArrayList<Group> args, Group result, float angle, float x1, float y1) {
        // Index 0 is skipped here and centred at the end; each later avatar moves 60 degrees
        // further along an ellipse with radii x1 and y1.
        for (int i = 1; i < args.size(); i++) {
            Group avatar = args.get(i);
            result.addActor(avatar);
            angle += 60;
            Vector2 rawPoint = new Vector2((float) (x1 * Math.cos(Math.toRadians(angle))), (float) (y1 * Math.sin(Math.toRadians(angle))));
            if (angle > 180 || angle < 360)
                rawPoint.y += y1 * 0.7F;
            AlignUtils.alignWithOffset(avatar, 4, rawPoint.x, rawPoint.y);
            // After a full turn the angle drops back and both radii shrink, which starts an inner
            // ring. In layoutSmall the 7th placed avatar reaches 360, so the next ones sit at 20,
            // 80, … degrees on radii 35 and 10.
            if (angle >= 360) {
                angle -= 400;
                x1 -= 30;
                y1 -= 5;
            }
        }
        LayoutUtils.alignToIndex(result, args.get(0), 4);
        return result;
    }

    public static Group createAvatar(int avatarId, int frameId, boolean animate) {
        Group parent = new Group();
        new AvatarPropActor(avatarId, animate);
        final AvatarPropActor id = new AvatarPropActor(avatarId, animate);
        parent.addActor(id);
        final AvatarFrameActor child = new AvatarFrameActor(frameId, animate);
        LayoutUtils.alignTo(parent, child);
        parent.setZIndex(1);
        parent.setScale(0.7F);
        // serialize, copyAvatar and the layouts read this id pair back.
        parent.setUserObject(new int[]{avatarId, frameId});
        return parent;
    }

    public static Group layoutSmall(ArrayList<Group> args) {
        Group result = new Group();
        result.setSize(200, 100);
        float x1 = 65;
        float y1 = 15;
        // Starting at -60 puts the first ringed avatar at 0 degrees, because layoutCircle adds 60
        // before it places each one.
        float angle = -60;
        return layoutCircle(args, result, angle, x1, y1);
    }

    public static Group layoutLarge(ArrayList<Group> args) {
        Group result = new Group();
        result.setSize(230, 180);
        float x1 = 90;
        float y1 = 30;
        float angle = -60;
        return layoutCircle(args, result, angle, x1, y1);
    }

    public static ArrayList<Group> deserialize(String data) {
        String[] datas = data.split(";");
        ArrayList<Group> result = new ArrayList<>();
        for (String serial : datas) {
            String[] avatarData = serial.split(",");
            // Ids that cannot be parsed fall back to 0; an entry without a comma throws on
            // avatarData[1].
            result.add(LavaQuestHelper.createAvatar(TextUtils2.parseIntOr(avatarData[0], 0), TextUtils2.parseIntOr(avatarData[1], 0), false));
        }
        return result;
    }

    public static Vector2 parsePoint(String context) {
        // Expects "x,y" text, e.g. "120,45" gives (120, 45); parts that are not numbers become 0.
        String[] tail = context.split(",");
        return new Vector2(TextUtils2.parseIntOr(tail[0], 0), TextUtils2.parseIntOr(tail[1], 0));
    }
}
