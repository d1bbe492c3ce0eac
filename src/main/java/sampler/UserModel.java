package sampler;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.Random;

import modells.BetaDist;
import modells.GaussianDist;
import modells.GibbsDist;
import modells.LogReg;

import org.apache.commons.math.linear.Array2DRowRealMatrix;
import org.apache.commons.math.linear.ArrayRealVector;
import org.apache.commons.math.linear.NotPositiveDefiniteMatrixException;
import org.apache.commons.math.linear.RealMatrix;
import org.apache.commons.math.linear.RealVector;
import org.apache.commons.math.random.CorrelatedRandomVectorGenerator;
import org.apache.commons.math.random.GaussianRandomGenerator;
import org.apache.commons.math.random.JDKRandomGenerator;

/**
 * Parameters of one simulated user: distributions for per-user inputs, logistic models for buy and
 * click, a Gibbs distribution for shop changes, and a low-rank covariance for shop interests.
 */
public class UserModel implements Serializable{
	/**
	 * The interest covariance is built as a sum of this many rank-one terms.
	 */
	private final int numOfEigenvalues = 3;
	private static final long serialVersionUID = -9176693096824405307L;
	//TOSO: check which data structure should be used
	protected BetaDist betaAbort;
	protected GaussianDist gaussianBuyI;
	
	protected GaussianDist gaussianBan;
	
	protected GibbsDist gibbsShop;
	// set with numofeigenvaluse eigenvalues
	protected ArrayRealVector eigenvalues;
	// number of shops x numofeigenvalues eigenvectors
	protected RealMatrix eigenVectShop;
	
	// user model variables (to be sampled by beta or gauss distribution)
	protected double xAbort;
	protected double xBuyI;
	protected double xBan;
	//state variales
	protected LinkedList<Shop> shopList;
	
	// controls the actions shop change
	protected double varianceNextShop;
	// controls the actions buys 
	protected LogReg buyLogReg;
	// controls the actions banner change
	protected double varianceUpdateBanner;
	// controls the actions banner click
	protected LogReg clickLogReg;

	// another parameter for action "shop change" (theta)
	protected LogReg shopInterLogReg;
	
	
	protected Shop root;
	
	/**
	 * supervised creating an usermodel from its components
	 * @param root root of the shop taxonomy
	 * @param randIni flag whether or not variables should be initialized randomly
	 * @param shopList list of available shops
	 */
	public UserModel(Shop root, boolean randIni, LinkedList<Shop> shopList){
		// The list is kept by reference. Sampling writes interests into these shared Shop objects.
		this.shopList = shopList;
		
		// create training parameters
		if (randIni) {
			// The distributions and eigen data must be set before the sampling below reads them.
			setRandomConstants();
			setRandomActionConstants(shopList.size());
		}
		
		
		this.root = root;
		// sample an input
		sampleXAbort();
		sampleXBan();
		sampleXBuyI();
		
		// Must come after shopList and root are set.
		sampleShopInterest(root);
	}
	
	/**
	 * Creates an simulator from exist user model
	 * @param model  old user model
	 * simulator without weights!!
	 */
	public UserModel(UserModel model){
		
		// Distributions and regressions are copied, but shopList and root are shared. Re-sampling
		// below therefore also overwrites the interests seen by the old model.
		betaAbort = model.betaAbort.copy();
		gaussianBuyI = model.gaussianBuyI.copy();
		
		gaussianBan = model.gaussianBan.copy();
		
		gibbsShop = model.gibbsShop.copy();
		// set with numofeigenvaluse eigenvalues
		eigenvalues = (ArrayRealVector) model.eigenvalues.copy();
		// number of shops x numofeigenvalues eigenvectors
		eigenVectShop = model.eigenVectShop.copy();
		//state variales
		shopList= model.shopList;
		
		root = model.root;
		
		varianceNextShop = model.varianceNextShop;
		varianceUpdateBanner = model.varianceUpdateBanner;
		
		buyLogReg = model.buyLogReg.copy();
		clickLogReg = model.clickLogReg.copy();
		
		// sample an input
		sampleXAbort();
		sampleXBan();
		sampleXBuyI();
		
		sampleShopInterest(root);
		
	}
	
	/**
	 * creates an user model with user delivered parameters
	 * @param root shop root
	 * @param shopList list of shops
	 * @param eigenvalues eigen of value of shops (logistic regression)
	 * @param eigenVectShop eigen vecotr of shops (logistic regression)
	 * @param buyLogReg log regression for buying
	 * @param clickLogReg log regression for clicking
	 * @param betaAbort beta distribution 
	 * @param gaussianBuyI gaussian distribution
	 * @param gaussianBan gaussian distribution
	 * @param gibbsShop gibbs distribution
	 * @param shopInterets interests of the shops in list order
	 */
	public UserModel(Shop root, LinkedList<Shop> shopList, ArrayRealVector eigenvalues, RealMatrix eigenVectShop,
						LogReg buyLogReg, LogReg clickLogReg, BetaDist betaAbort, GaussianDist gaussianBuyI,
				GaussianDist gaussianBan, GibbsDist gibbsShop, ArrayRealVector shopInterets){
		
		this.betaAbort = betaAbort;
		this.gaussianBuyI = gaussianBuyI;
		
		this.gaussianBan = gaussianBan;
		
		this.gibbsShop = gibbsShop;
		// set with numofeigenvaluse eigenvalues
		this.eigenvalues = eigenvalues;
		// number of shops x numofeigenvalues eigenvectors
		this.eigenVectShop = eigenVectShop;
		this.buyLogReg = buyLogReg;
		this.clickLogReg = clickLogReg;
		
		//state variales
		this.shopList= shopList;
		
		this.root = root;
		
		// sample an input
		sampleXAbort();
		sampleXBan();
		sampleXBuyI();
		
		// Fixed variances, independent of the passed parameters.
		varianceNextShop = 0.1;
		varianceUpdateBanner = 0.1;
		
		// shopInterets needs at least shopList.size() entries, in list order. No hierarchical
		// offset is added here.
		int index = 0;
		for (Shop s : shopList){
			s.interest = shopInterets.getEntry(index);
			index++;
		}
	}

	/**
	 * @return the shops whose interests this model samples
	 */
	public LinkedList<Shop> getShopList(){
		return shopList;
	}

	/**
	 *  initializes all different constant variables of the stochastic process
	 */
	public void setRandomConstants(){
		Random rand = new Random();
		// Every parameter is drawn uniformly from [0, 1).
		betaAbort = new BetaDist(rand.nextDouble(), rand.nextDouble());
		gaussianBuyI = new GaussianDist(rand.nextDouble(), rand.nextDouble());
		
		gaussianBan = new GaussianDist(rand.nextDouble(), rand.nextDouble());
		
		varianceNextShop = rand.nextDouble();
		
		gibbsShop = new GibbsDist(rand.nextDouble());
		
	}

	/**
	 * set random actions constants
	 * @param numShops number of shops
	 */
	protected void setRandomActionConstants(int numShops){
		Random rand = new Random();

		// There are two weights each, matching the [input, shop interest] feature vector built in
		// InternalUserState.
		buyLogReg = new LogReg(new double[] {rand.nextDouble(), rand.nextDouble()}, rand.nextDouble());
		clickLogReg = new LogReg(new double[] {rand.nextDouble(), rand.nextDouble()}, rand.nextDouble());
		
		eigenvalues = new ArrayRealVector();
		// Rows are shops in shopList order; columns are the eigen components.
		eigenVectShop = new Array2DRowRealMatrix(numShops, numOfEigenvalues);
		for (int i=0; i < numOfEigenvalues; i++){
			// append returns a new vector, hence the reassignment.
			eigenvalues = (ArrayRealVector) eigenvalues.append(rand.nextDouble());
			
			for (int j=0; j < numShops; j++){
				eigenVectShop.setEntry(j, i, rand.nextDouble());
			}
		}
	}

	protected void sampleXAbort(){
		xAbort = betaAbort.betavariate();
	}
	protected void sampleXBuyI(){
		xBuyI = gaussianBuyI.gaussvariate();
	}
	protected void sampleXBan(){
		xBan = gaussianBan.gaussvariate();
	}

	/**
	 * sample all shop interests as multinormal distribution
	 */
	protected void sampleShopInterest(Shop root){
		
		// number of eigenvalues
		int numEig = eigenvalues.getDimension();
		
		// get the number of shop (dimension of each culumn vector)
		int dim = shopList.size(); 
		
		// Starts at zero and accumulates the sum of eigenvalue[i] * v_i * v_iᵀ.
		RealMatrix coVarMatrix = new Array2DRowRealMatrix(dim,dim);
		for (int i =0; i < numEig; i++){
			RealVector vec = eigenVectShop.getColumnVector(i);
			// For example, eigenvalue 0.5 and v = (1, 2) add [[0.5, 1], [1, 2]].
			RealMatrix temp = vec.outerProduct(vec).scalarMultiply(eigenvalues.getEntry(i));
			coVarMatrix = coVarMatrix.add(temp);
		}
		
		//make var cov Matrix to a correlation matrix
		RealMatrix corMatrix = new Array2DRowRealMatrix(dim,dim);
		for (int i=0; i< dim; i++){
			for (int j=0; j< dim; j++){
				// cov(i,j) / sqrt(var(i) var(j)); a shop without variance is correlated with no
				// other shop, and every diagonal entry is 1.
				double norm = Math.sqrt(coVarMatrix.getEntry(i, i) * coVarMatrix.getEntry(j, j));
				corMatrix.setEntry(i, j, i == j ? 1.0 : (norm > 0.0 ? coVarMatrix.getEntry(i, j) / norm : 0.0));
			}
		}
		//TODO: normal distribution all 0 (maybe due to wrong eigen transformation ...
		ArrayRealVector iniVec = samplingMultiGaussian(corMatrix);
		
		int index = 0;
		for (Shop shop : shopList){
			// Vector entries follow the matrix rows, which follow shopList order.
			shop.interest = iniVec.getEntry(index);
			index++;
		}
		// Must run after the flat sample, because it adds to those values.
		addHierachicalGaussian(root);
	
	}
	
	/**
	 * adds hierarchical gaussian onto the sampled ones 
	 * @param parent 
	 */
	 private void addHierachicalGaussian(Shop parent){
	 	
	 	for(Shop child: parent.subshops){
	 		// The parent is updated before its children, so each shop ends with the sum along its
	 		// path from root. For example, root 0.3, child 0.1 and grandchild -0.2 become child
	 		// 0.4 and grandchild 0.2. A shop listed under two parents receives both additions.
	 		child.interest += parent.interest;
	 		addHierachicalGaussian(child);
	 	}
	 	
	 }
	 
	 /**
	  * samples a vector from a zero-mean multinormal distribution with the given variance-covariance matrix
	  * @param coVarMatrix
	  * @return a sampled vector of the multinormal distribution
	  */
	 private ArrayRealVector samplingMultiGaussian(RealMatrix coVarMatrix){
		//TODO: implement approxmiation of correlation matrix
		 CorrelatedRandomVectorGenerator cor = null;
			try {
				
				// This constructor samples with zero mean. Below the threshold a pivot is treated as
				// zero in the rank decomposition: a matrix of lower rank leaves rounding noise there,
				// which a tiny pivot magnifies.
				cor = new CorrelatedRandomVectorGenerator(coVarMatrix, 1.0e-6, new GaussianRandomGenerator(new JDKRandomGenerator()));
			} catch (NotPositiveDefiniteMatrixException e) {
				System.err.println("covariance matrix is not positive definite - Gaussian Sampling");
				e.printStackTrace();
			}
		
		// The vector has one entry per row of coVarMatrix.
		return new ArrayRealVector(cor.nextVector());
		}
}
