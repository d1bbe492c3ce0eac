/*
 * Runs batches of simulated user sessions against a BannerDecider and prints aggregate statistics.
 * test first fills idMapper and the hop-distance matrix through calcDistance. It then builds many
 * UserModel instances with createUser, where one parameter steps across a range, and drives
 * simMaxCount Simulator sessions per model through iterateSteps, which updates running means and
 * per-shop counters held in fields. After each block of numSimMod models, test prints block
 * averages, the spread of per-shop clicks and a distance profile from testDist, then resets the
 * counters.
 */
package sampler.test;

import bannerLearn.BannerDecider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

import modells.BetaDist;
import modells.GaussianDist;
import modells.GibbsDist;
import modells.LogReg;

import org.apache.commons.math.linear.Array2DRowRealMatrix;
import org.apache.commons.math.linear.ArrayRealVector;

import sampler.InternalUserState;
import sampler.Shop;
import sampler.Simulator;
import sampler.UserModel;

public class TestModel {
	private final int numEigenValues = 2;
	/**
	 * Models per block: createUser adds exactly this many models for each parameter value, and
	 * test reports once per this many models, so each printed block covers one parameter value.
	 */
	private final int numSimMod = 1000;
	private final int maxSteps = 100;
	private final int simMaxCount = 100;
	private final double start = 0d;
	private final double end = 1d;
	private final double inc = 0.005d; 
	//name of the changed feature in sampler.UserModel
	private final String changedFeature = "gibbs"; //"abort" "buyI" "bannerAcc" "gibbs"
	private BannerDecider bd;
	private double meanAbort = 0;
	private double meanNumOfBuys = 0;
	private double meanNumOfBC = 0;
	private HashMap<Shop, Integer> clickCount = new HashMap<Shop, Integer>();
	private HashMap<Shop, Integer> buyCount = new HashMap<Shop, Integer>();
	private HashMap<Shop, Integer> idMapper = new HashMap<Shop, Integer>();
	private int[][] distance;

	public TestModel(BannerDecider bd) {
		this.bd = bd;
	}

	public void test(Shop root, LinkedList<Shop> shopList){
		calcDistance(root, shopList);
		double meanAllAbort = 0;
		double meanAllNumOfBuys = 0;
		double meanAllNumOfBC = 0;
		clickCount.clear();
		for(Shop s:shopList){
			clickCount.put(s, 0);
		}
		buyCount.clear();
		for(Shop s:shopList){
			buyCount.put(s, 0);
		}
		ArrayList<UserModel> models = createUser(root, shopList, numEigenValues);
		int cModel = 0;
		for(UserModel model:models){
			cModel++;
			for(int simCount = 1;simCount<=simMaxCount;simCount++){
				Simulator sim = new Simulator(model);
				iterateSteps(sim, shopList, simCount);
			}
			if(cModel % numSimMod == 0){
				// Incremental mean m += (x - m) / n; on the last model of a block cModel %
				// numSimMod is 0, so n is numSimMod itself, e.g. model 1000 gets weight 1/1000.
				meanAllAbort += (1d/numSimMod)*(meanAbort-meanAllAbort);
				meanAllNumOfBuys += (1d/numSimMod)*(meanNumOfBuys-meanAllNumOfBuys);
				meanAllNumOfBC += (1d/numSimMod)*(meanNumOfBC-meanAllNumOfBC);
				System.out.println((cModel) + ".Model:");
				System.out.println("meanAllAbort: " + meanAllAbort);
				System.out.println("meanAllNumOfBuys: " + meanAllNumOfBuys);
				System.out.println("meanAllNumOfBC: " + meanAllNumOfBC);
				meanAllNumOfBC = 0;
				meanAllAbort = 0;
				meanAllNumOfBuys = 0;
				int sum = 0;
				for(Shop s:clickCount.keySet()){
					sum += clickCount.get(s);
				}
				// Population mean and variance of clicks per shop over the block; the printed
				// value is the square root of that variance.
				double mean = (double) sum/clickCount.size();
				double variance = 0;
				for(Shop s:clickCount.keySet()){
					variance += (mean-clickCount.get(s)) * (mean-clickCount.get(s));
				}
				variance = (1d/clickCount.size()) * variance;
				System.out.println("derivationOfShopClicks: " + Math.sqrt(variance));
				clickCount.clear();
				for(Shop s:shopList){
					clickCount.put(s, 0);
				}
				testDist(buyCount, shopList);
				buyCount.clear();
				for(Shop s:shopList){
					buyCount.put(s, 0);
				}
			} else {
				// Here n is the model's position inside the current block, so model 1001 gives n =
				// 1 and the block mean becomes that model's value.
				meanAllAbort += (1d/(cModel % numSimMod))*(meanAbort-meanAllAbort);
				meanAllNumOfBuys += (1d/(cModel % numSimMod))*(meanNumOfBuys-meanAllNumOfBuys);
				meanAllNumOfBC += (1d/(cModel % numSimMod))*(meanNumOfBC-meanAllNumOfBC);
			}
			meanAbort = 0;
			
			meanNumOfBuys = 0;
			meanNumOfBC = 0;
		}
				
	}

	/**
	 * state starts null, so the decider sees null on the first step. Each session updates
	 * meanAbort exactly once, with the step count at abort or with maxSteps when the loop runs
	 * out. All three means weight by 1/simCount, so simCount must start at 1: session 1 sets the
	 * means to its own values.
	 */
	private void iterateSteps(Simulator sim, LinkedList<Shop> shopList, int simCount) {
	boolean nextStep = true;
	InternalUserState state = null;
	int steps = 0;
	int buys = 0;
	int bc = 0;
	while(nextStep && steps < maxSteps){
		steps++;
		Shop newBanner = bd.decideNextBanner(state, shopList);
		state = sim.nextStep(newBanner);
		if(state.isAbort()) {
			nextStep = false;
			meanAbort += (1d/simCount)*(steps - meanAbort);
			continue;
		}
		if(state.isBuy()){
			buys++;
			// Relies on test having put a zero for every shop in shopList, since the stored count
			// is unboxed before incrementing.
			buyCount.put(state.getActualShop(), buyCount.get(state.getActualShop())+1);
		} 
		if(state.isBannerClick()) {
			bc++;
		} else {
			// Steps that are not banner clicks are counted toward the shop the user moves to next.
			clickCount.put(state.getNextShop(), clickCount.get(state.getNextShop())+1);
		}
	}
	meanNumOfBuys += (1d/simCount) * (buys - meanNumOfBuys);
	meanNumOfBC += (1d/simCount) * (bc - meanNumOfBC);
	if(!state.isAbort()){ 
	meanAbort += (1d/simCount)*(steps - meanAbort);
}
}

	/**
	 * Each of the numOfEigenvalues columns is a unit vector with eigenvalue 1/numShops. For
	 * example, 4 shops and 2 eigenvalues give columns e0 and e1, each with value 0.25. A column
	 * index at or past numShops stays all zero.
	 */
	private ArrayList<UserModel> createUser(Shop root, LinkedList<Shop> shopList, int numOfEigenvalues) {
  ArrayList<UserModel> testmodels = new ArrayList<UserModel>();
  int numShops = shopList.size();
  BetaDist betaAbort = new BetaDist(0.1d, 1d);
  GaussianDist gaussianBuyI = new GaussianDist(0d,1d);
  GaussianDist gaussianBan = new GaussianDist(1d,0.1d);
  GibbsDist gibbsShop = new GibbsDist(1d);
  ArrayRealVector eigenvalues = new ArrayRealVector();
  Array2DRowRealMatrix eigenVectShop = new Array2DRowRealMatrix(numShops, numOfEigenvalues);
	for(int k=0;k<numOfEigenvalues;k++){
	  eigenvalues = (ArrayRealVector) eigenvalues.append(1d/numShops);
	  for(int j=0;j<numShops;j++){
		  if(j == k){
			  eigenVectShop.setEntry(j, k, 1d);
		  } else {
			  eigenVectShop.setEntry(j, k, 0d);
		  }
	  }
  }
  ArrayRealVector shopInterests = new ArrayRealVector();
  for(int i=1;i<=numShops;i++){
	  // Interests rise linearly: with 4 shops they are 0.25, 0.5, 0.75, 1.0.
	  shopInterests = (ArrayRealVector) shopInterests.append((double) i/numShops);
  }
  LogReg buyLogReg = new LogReg(new double[]{1d, 1d}, -1d);
  LogReg clickLogReg = new LogReg(new double[]{1d, 1d}, -1d);
  // Only the distribution named by changedFeature is rebuilt from i. The others keep the defaults
  // above, and the numSimMod models for one value share the same objects.
  for(double i = start;i<=end;i+=inc){
	  for(int j=1;j<=numSimMod;j++){
		  if(changedFeature.toLowerCase().equals("abort".toLowerCase())){
			  betaAbort = new BetaDist(1d+i, 2d-i);
		  } else if(changedFeature.toLowerCase().equals("buyI".toLowerCase())){
			  gaussianBuyI = new GaussianDist(i, 1d);
		  } else if(changedFeature.toLowerCase().equals("bannerAcc".toLowerCase())){
			  gaussianBan = new GaussianDist(i, 1d);
		  } else if(changedFeature.toLowerCase().equals("gibbs".toLowerCase())){
			  gibbsShop = new GibbsDist(i);
		  } else {
			  System.err.println("variable feature not found!");
		  }
		  testmodels.add(new UserModel(root, shopList, eigenvalues, eigenVectShop, buyLogReg, clickLogReg, betaAbort, gaussianBuyI, gaussianBan, gibbsShop, shopInterests));
	  }
  }
  
  return testmodels;
	}
	
	/**
	 * Breadth-first traversal from root gives ids in visit order, with root as 0, and marks each
	 * parent-child edge as distance 1 both ways. Floyd-Warshall then fills in all shortest hop
	 * counts. Ids must stay below shops.size() for the array writes.
	 */
	private void calcDistance(Shop root, LinkedList<Shop> shops){
		int n = shops.size();
        distance = new int[n][n];
        for(int k=0;k<n;k++){
        	for(int l=0;l<n;l++){
        		distance[k][l] = Integer.MAX_VALUE;
        	}
        	distance[k][k] = 0;
        }
        LinkedList<Shop> queue = new LinkedList<Shop>();
        int id = 1;
        queue.add(root);
        idMapper.put(root, 0);
        while(queue.size() != 0){
        	Shop s = queue.remove(0);
        	for(Shop c:s.subshops){
        		queue.add(c);
        		idMapper.put(c, id);
        		id++;
        		distance[idMapper.get(s)][idMapper.get(c)] = 1;
        		distance[idMapper.get(c)][idMapper.get(s)] = 1;
        	}
        }
        for(int k=0;k<n;k++){
        	for(int i = 0; i<n; i++){
        		for(int j=0;j<n;j++){
        			int sum;
       				// Integer.MAX_VALUE marks no path; adding to it would overflow to a negative
       				// number that min would wrongly choose.
       				if(distance[i][k] == Integer.MAX_VALUE || distance[k][j] == Integer.MAX_VALUE)
       					sum = Integer.MAX_VALUE;
       				else
       					sum = distance[i][k]+distance[k][j];
       				distance[i][j] = Math.min(distance[i][j], sum);
        		}
        	}
        }
	}
	/**
	 * Finds the shop with the highest count, with ties keeping the earlier shop in the list. It
	 * prints that count at distance 0, then the integer-divided mean count of the shops at each
	 * further hop distance, e.g. a sum of 7 over 2 shops prints 3. Printing stops at the first
	 * distance with no shops.
	 */
	private void testDist(HashMap<Shop, Integer> clicks, LinkedList<Shop> shops){
		System.out.println("distance evaluate");
		int max = -1;
		Shop maxShop = null;
		for(Shop s:shops){
			int c = clicks.get(s);
			if(c > max){
				maxShop = s;
				max = c;
			}
		}
		int idMax = idMapper.get(maxShop);
		System.out.println("distAnalyse: 0 " + max);
		int dist = 1;
		boolean next = true;
		while(next){
			int num = 0;
			int sumClicks = 0;
			for(Shop fs:shops){
					if(distance[idMax][idMapper.get(fs)] == dist){
						num ++;
						sumClicks += clicks.get(fs);
					}
			}
			if(num != 0){
				System.out.println("distAnalyse: " + dist + " " + sumClicks/num);
			} else {
				next = false;
			}
			dist++;
		}
	}
}
