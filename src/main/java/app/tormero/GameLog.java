/*
 * Builds pipe-separated analytics lines for level entry, pass, fail and leave and for coin
 * snapshots, and posts each one through send to the server's log endpoint. send attaches the
 * session key, the buyer flag and the VIP flag to every line. lifeText and gpPropNames supply the
 * shared life and item-count fields. Responses and errors are ignored, so logging never changes
 * game flow.
 */
package app.tormero;

import app.config.LevelData;
import app.core.ItemRules;
import app.game.DebugLog;
import app.level2.LevelRecord;
import app.vip.VipManager;
import game.item.CoinWallet;
import network.NetError;
import platform.Game;
import app.ui3.PlayerInfo;

public class GameLog
{

    /**
     * The three wallet entries whose counts gpPropNames joins, in this order. The order fixes the
     * field positions in log lines and in the login "ts" parameter.
     */
    public final static CoinWallet[] gpProps = {
            CoinWallet.GPLightning,
            CoinWallet.GPFireBall,
            CoinWallet.GPHammer
    };


    public static void logEnter(LevelData level)
    {
        String log;
        // Non-main levels get three fields ending in the literal "none". Main levels repeat the
        // level id and end with the life text. For example, main level 12 at retry 0 gives "enter"
        // + type name + "0|12|12|" + lives.
        if (level.isNotMainLevel()) {
            log = "enter" + level.getLevelTypeName() + level.getRetryCount() + "|"
                    + level.getLevelId() + "|"
                    + "none";
        } else {
            log = "enter" + level.getLevelTypeName() + level.getRetryCount() + "|"
                    + level.getLevelId() + "|"
                    + level.getLevelId() + "|"
                    + lifeText();
        }
        send(log);
    }

    private static String lifeText()
    {
        // While ItemRules reports recovering, the life field reads "unlimit" instead of the
        // current life count.
        if (ItemRules.isRecovering()) {
            return "unlimit";
        }
        return Integer.toString(CoinWallet.Life.getCount());
    }

    public static void send(String log)
    {
        // This is fire-and-forget. The request is built from player state at call time and echoed
        // to the debug log. All three callback paths are empty, so a lost line is silently
        // dropped.
        network.HttpRequest req = new network.HttpRequest();
        req.setPath("log.jsp");

        req.addParam("uuId", PlayerInfo.getSessionKey());
        req.addParam("isBuyer", "" + Game.instance.getStats().isBuyer());
        req.addParam("isVip", "" + VipManager.isVipActive());
        req.addParam("log", log);
        DebugLog.log("NetLog:" + log);

        network.Http.send(req, new network.NetCallback<facebook.HttpResponse>()
        {

            @Override
            public void onSuccess(facebook.HttpResponse result)
            {
            }

            @Override
            public void onFailure(Throwable t)
            {
            }

            @Override
            public void onError(NetError netError)
            {
            }
        });
    }

    public static void logCoins(String source)
    {
        // The fields are: tag, caller-supplied source, coin count, comma-joined item counts, life
        // text.
        String log = "CoinsTools" + "|" + source + "|" + CoinWallet.Coin.getCount() + "|" + gpPropNames() + "|" + lifeText();

        send(log);
    }

    public static void logFail(LevelData level, LevelRecord player)
    {

        // Same layout as the main-level entry line, except the last field is the player's record
        // string instead of the life text.
        String log = "fail" + level.getLevelTypeName() + level.getRetryCount() + "|" +
                level.getLevelId() + "|"
                + level.getLevelId() + "|"
                + player.toRecordString();

        send(log);
    }

    public static void logPass(LevelData level, LevelRecord player)
    {

        String log = "pass" + level.getLevelTypeName() + level.getRetryCount() + "|" +
                level.getLevelId() + "|"
                + level.getLevelId() + "|"
                + player.toRecordString();
        send(log);
    }

    public static void logLeave(LevelData level)
    {
        // Like the main-level entry line but tagged "leave". It is always built the main-level
        // way, whatever the level type.
        String log = "leave" + level.getLevelTypeName() + level.getRetryCount() + "|" +
                level.getLevelId() + "|"
                + level.getLevelId() + "|" + lifeText();
        send(log);
    }

    public static String gpPropNames()
    {

        // Returns the counts, not names, joined by commas with no trailing comma. For counts 3, 0
        // and 5 the result is "3,0,5".
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < gpProps.length; i++) {
            sb.append(gpProps[i].getCount());

            if (i < gpProps.length - 1)
                sb.append(',');
        }

        return sb.toString();
    }


}
