package sampler;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Random;

import modells.GaussianDist;
import modells.GibbsDist;
import modells.LogReg;

import org.apache.commons.math.linear.ArrayRealVector;

/**
 * One simulated user step: the visited shop, the shown banner, sampled abort, buy and banner-click
 * outcomes, and the shop to visit next.
 */
public class InternalUserState implements Serializable {

	private static final long serialVersionUID = 8743215498837089676L;

	/* 
	 * do NOT try to use other actions than banner clicks to influence 
	 * the following shop interests, b/c:
	 * 
	 * Pr(b|T)=Pr(b,T|G)Pr(T|G)/(Pr(b,T|G)+Pr(-b,T|G))
	 * and 
	 * Pr(b|T,a)=Pr(b,a,T|G)Pr(T|G)/(Pr(b,a,T|G)+Pr(-b,a,T|G)+Pr(-b,-a,T|G))
	 * i.e.
	 * Pr(-b|T,a)=Pr(-b,a,T|G)Pr(T|G)/(Pr(b,a,T|G)+Pr(-b,a,T|G)+Pr(-b,-a,T|G))
	 * => Pr(b|T)!=Pr(b|T,a) & Pr(-b|T)!=Pr(-b|T,a) => stochastic dependency of T&a as 2. 1st order
	 */
	
	protected Shop actualShop;
	protected Shop actualBanner;
	protected Shop nextShop;
	protected Shop nextBanner;
	public Shop getActualBanner() {
		return actualBanner;
	}

	
	protected boolean abort = false;
	// likelihood parameter of a buy
	protected double yBuy;
	// indicates if a buy is made or not
	protected boolean buy = false;
	// likelihood parameter of sucsessfull banner click 
	protected double yBannerClick; 
	protected boolean bannerClick = false;
	// likelihood parameters of changing the internetshop
	protected double[] yClick;
	
	/**
	 * The four-argument constructor replaces this generator. Field initialisers run before the
	 * constructor body, so the passed one wins.
	 */
	private Random rand = new Random(); 
	/**
	 * creates a new InternalUserState where new state is made by internal interns and a banner
	 * @param newShop new shop
	 * @param newBanner new banner
	 * @param model usermodel of user
	 */
	public InternalUserState(Shop newShop, Shop newBanner, UserModel model){
		this.setActualShop(newShop);
		// The interest is written back into the shared Shop object, so the change persists in
		// model.shopList for later steps.
		updateActualShopInterest(model.varianceNextShop);
		
		//sets new banner
		if (newBanner == null)
			setRandomActualBanner(model.shopList);
		else
			actualBanner = newBanner;
		// If the banner is the same Shop as actualShop, its interest is perturbed a second time
		// here.
		updateActualBannerInterest(model.varianceUpdateBanner);
		
		// This must run after both interest updates, because buy, click and shop choice read the
		// updated interests.
		makeAction(model);
	}
	
	/**
	 * creates a new InternalUserState where new state is made by internal interns and a banner
	 * @param newShop new shop
	 * @param newBanner new banner
	 * @param model usermodel of user
	 * @param rand random object
	 */
	public InternalUserState(Shop newShop, Shop newBanner, UserModel model, Random rand){
		this.rand = rand;
			
			this.setActualShop(newShop);
			updateActualShopInterest(model.varianceNextShop);
			
			//sets new banner
			if (newBanner== null)
				setRandomActualBanner(model.shopList);
			else
				actualBanner = newBanner;
			
			updateActualBannerInterest(model.varianceUpdateBanner);
			
			makeAction(model);
	}
	
	/**
	 * creates a new InternalUserState started from a random shop and a random banner
	 * @param model usermodel
	 */
	public InternalUserState(UserModel model){
		
		// pick a shop as start point
		
			// generate a random shop in the list
			setRandomActualShop(model.shopList);
			// pick a banner for the shop
			setRandomActualBanner(model.shopList);
			// If makeAction stops at abort or finds no next shop, the start shop remains the next
			// shop.
			nextShop = actualShop;
		
		
		makeAction(model);
	}
	

	/**
	 * creates a new internalUserState without making an action
	 * @param shop host shop
	 */
	public InternalUserState(Shop shop) {
		
		// No action is sampled: all flags stay false, nextShop is this shop and there is no
		// banner.
		this.setActualShop(shop);
		nextShop = actualShop;
		actualBanner = null;
	}

	public Shop getActualShop() {
		return actualShop;
	}
	
	/**
	 * Abort is checked first and skips everything else. Buy and click are sampled independently. A
	 * click fixes nextShop, so the Gibbs shop change is only sampled without abort and without
	 * click.
	 */
	protected void makeAction(UserModel model){
		// check abort
		setYAbort(model.xAbort);
		
		//check if abort
		if (abort)
			return;
				
		// TODO: check whether buyI should only condition on model.interest[action]
		setBuy(model.xBuyI, model.buyLogReg);
		setBannerClick(model.xBan, model.clickLogReg);
		
		//check if banner clickes
		if (bannerClick)
			return;
		setYClick(model.gibbsShop, model.shopList);
	}
	
	public Shop getNextShop(){
		return nextShop;
	}
	
	public Shop getNextBanner(){
		return nextBanner;
	}
	
	public boolean isAbort(){
		return abort;
	}
	
	public boolean isBuy(){
		return buy;
	}
	
	public boolean isBannerClick(){
		return bannerClick;
	}
	
	/**
	 * sets actual shop to a shop from delivered list
	 * @param shopList list of shops
	 */
	protected void setRandomActualShop(LinkedList<Shop> shopList){
		// nextInt throws IllegalArgumentException for an empty list.
		int randIndex = rand.nextInt(shopList.size());
		actualShop = shopList.get(randIndex);
	}
	
	/**
	 * get a random shops from an shop list uniform distributed
	 * @param shopList shop list
	 * @return a random actual
	 */
	public static Shop getRandomActualShop(LinkedList<Shop> shopList){
		// This uses its own new Random on every call, not the state's generator, so a seeded
		// generator does not affect it.
		Random rand = new Random();
		int randIndex = rand.nextInt(shopList.size());
		return shopList.get(randIndex);
	}
	
	/**
	 * Set the last shop of the state
	 * @param lastShop delivred last shop
	 */
	protected void setActualShop(Shop lastShop){
		actualShop = lastShop;
	}
	
	protected void setRandomActualBanner(LinkedList<Shop> shopList){
		int randIndex = rand.nextInt(shopList.size());
		actualBanner = shopList.get(randIndex);
	}
	
	protected void updateActualShopInterest(double varianceNextShop){
		//sample new input by reusing gauss distribution
		// TODO: check whether this is correct!!
		actualShop.interest = new GaussianDist(actualShop.interest, varianceNextShop).gaussvariate();
	}
	
	protected void updateActualBannerInterest(double varianceUpdateBanner){
		//sample new input by reusing gauss distribution
		// TODO: check whether this is correct!!
		actualBanner.interest = new GaussianDist(actualBanner.interest, varianceUpdateBanner).gaussvariate();
	}
	
	protected void setYAbort(double xAbort){
		// samples a yAbort by comparison with a uniform distributed rand
		if(rand.nextDouble() <= xAbort)
			abort = true;
	}
	
	protected void setBuy(double xBuyI, LogReg buyLogReg){
		// The feature vector is [xBuyI, shop interest], so buyLogReg needs exactly two weights.
		yBuy = buyLogReg.predict(new ArrayRealVector(new double[]{xBuyI, actualShop.interest}));
		
		// comparsion with a randomly picked uniform distrbution
		if (rand.nextDouble() <= yBuy)
			buy = true;
	}
	
	protected void setBannerClick(double xBan, LogReg clickLogReg){
		yBannerClick = clickLogReg.predict(new ArrayRealVector(new double[]{xBan, actualShop.interest}));
 
		
		// comparsion with a randomly picked uniform distrbution
		if (rand.nextDouble() <= yBannerClick){
			bannerClick = true;
			// The clicked banner becomes the next shop.
			nextShop = actualBanner;
		}
	}
	
	protected void setYClick(GibbsDist gibbs, LinkedList<Shop> shopList){
		// The interests come in shopList order, so an index into dist maps straight back to
		// shopList. gibbsProb shifts this fresh list, not the Shop fields.
		ArrayList<Double> interests = Shop.getInterets(shopList);
		ArrayList<Double> dist = gibbs.gibbsProb(interests);
		// pick a random uniform number in [0,1]
		double y = rand.nextDouble();
		// make a step until the prob. in Y=1 is greater than y
		double loopSum = 0.0;
		int index = 0;
		for (Double prob : dist){
			index++;
			loopSum += prob;
			if (loopSum > y){
				nextShop = shopList.get(index-1);
				return;
			}
		}
	 	// This is reached only if the summed probabilities never exceed y, for example through
	 	// rounding or an empty list. nextShop then keeps its earlier value.
	 	System.err.println("Something went wrong in gibbs distribution");
	}
	
}
