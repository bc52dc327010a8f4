/*
 * Scoped provider that assembles a Bundle from five dependencies: a user clock, a session clock,
 * the game config, the inventory and the wallet. Each call to get() asks every provider for an
 * instance and passes them to build in a fixed order. build then creates a new Bundle, so every
 * get() returns a fresh Bundle object. of is a static shortcut for the constructor, and build can
 * be called directly with ready values.
 */
package app.bundle;

import app.config.GameConfig;
import app.di.ScopedProvider;
import provider.DependencyProvider;
import app.time2.Clock;
import app.store.Inventory;
import app.store.Wallet;

public final class BundleProvider implements ScopedProvider<Bundle> {

	/**
	 * Both clock providers share the type Clock, so the compiler cannot catch swapped arguments.
	 * The user clock must come before the session clock in the constructor, in of and in build.
	 */
	private final DependencyProvider<Clock> userProvider;
	private final DependencyProvider<Clock> sessionProvider;

	private final DependencyProvider<GameConfig> configProvider;
	private final DependencyProvider<Inventory> stockProvider;
	private final DependencyProvider<Wallet> walletProvider;

	public BundleProvider(
			final DependencyProvider<Clock> userProvider,
			final DependencyProvider<Clock> sessionProvider,
			final DependencyProvider<GameConfig> configProvider,
			final DependencyProvider<Inventory> stockProvider,
			final DependencyProvider<Wallet> walletProvider) {
		this.userProvider = userProvider;
		this.sessionProvider = sessionProvider;

		this.configProvider = configProvider;
		this.stockProvider = stockProvider;
		this.walletProvider = walletProvider;
	}

	public static BundleProvider of(final DependencyProvider<Clock> userProvider, final DependencyProvider<Clock> sessionProvider, final DependencyProvider<GameConfig> configProvider, final DependencyProvider<Inventory> stockProvider,
			final DependencyProvider<Wallet> walletProvider) {
		return new BundleProvider(userProvider, sessionProvider, configProvider, stockProvider, walletProvider);
	}

	public static Bundle build(final Clock user, final Clock session, final GameConfig config, final Inventory stock, final Wallet wallet) {
		return new Bundle(user, session, config, stock, wallet);
	}

	@Override
	public Bundle get() {
		return build(userProvider.get(), sessionProvider.get(), configProvider.get(), stockProvider.get(), walletProvider.get());
	}
}
