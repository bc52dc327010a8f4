/*
 * Parses a reward table of semicolon-separated type,amount,rank entries and checks which entries
 * are kept and how entries sharing a rank key merge.
 */
package app.ui3;

import static org.junit.Assert.assertEquals;

import game.item.CoinWallet;
import java.util.Map;
import org.junit.Test;
import reward2.Reward;
import testsupport.GameHarness;

public class RewardRowTest {

    @Test
    public void rewardRowsMergeByRankRangeAndDropWhatTheyCannotRead() throws Exception {
        GameHarness.run(() -> {
            // Of the seven entries, those with a zero amount, an unknown type or an unknown item
            // yield no key, which leaves three keys.
            Map<String, Reward> rewards = UiBuilder.parseRewards("G,100,1_3;I2,1,1_3;G,50,4;G,0,5;X,9,6;I999,1,7;G,10");
            assertEquals(3, rewards.size());
            Reward top = rewards.get("1_3");
            assertEquals(1, top.coins);
            assertEquals(3, top.lives);
            assertEquals(100, top.getCoinTotal());
            assertEquals(CoinWallet.Life, top.getNonCoinRewards().first().getType());
            assertEquals(4, rewards.get("4").lives);
            // The last entry has no rank field and is filed under the key idstr.
            assertEquals(10, rewards.get("idstr").getCoinTotal());
        });
    }
}
