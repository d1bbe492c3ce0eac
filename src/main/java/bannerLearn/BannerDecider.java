/*
 * Chooses a user's next banner by passing the shop list to InternalUserState.getRandomActualShop,
 * the same draw the tests use to pick shops.
 */
package bannerLearn;

import java.util.LinkedList;

import sampler.InternalUserState;
import sampler.Shop;

/**
 * Decides which shop banner is shown in the next step of a simulated user.
 */
public class BannerDecider {

	/**
	 * picks the banner for the next step, uniformly distributed over the shops
	 * @param state last state of the user, null for a new user's first step
	 * @param shopList list of shops
	 * @return the banner shop to show
	 */
	public Shop decideNextBanner(InternalUserState state, LinkedList<Shop> shopList) {
		return InternalUserState.getRandomActualShop(shopList);
	}
}
