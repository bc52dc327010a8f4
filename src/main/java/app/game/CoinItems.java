/*
 * Wraps coin amounts as RewardEntry values, with newCoin fixing the type to CoinWallet.Coin.
 */
package app.game;

import app.prefs.RewardEntry;
import game.item.CoinWallet;

public class CoinItems {

	public static RewardEntry newCoin(int count){
		return create(CoinWallet.Coin, count);
	}
	public static RewardEntry create(CoinWallet type, int count){
		return new RewardEntry(type, count);
	}
}
