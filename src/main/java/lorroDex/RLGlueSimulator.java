/*
 * Holds one user model and the user's current InternalUserState, and exposes them through
 * SimulatorInterface for RL-Glue. The constructors set the starting state in one of two ways: from
 * a model or, in the third constructor, from a random shop in a given list. nextStep replaces the
 * state with one built from the previous state's next shop, the chosen banner and the model, so
 * repeated calls walk one user through the shops. Models and states are saved and loaded with Java
 * object streams; the instance read methods replace the held model or state, and every read and
 * write method closes the stream it is given.
 */
package lorroDex;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.LinkedList;

import modells.BetaDist;
import modells.GaussianDist;
import modells.GibbsDist;
import modells.LogReg;

import org.apache.commons.math.linear.Array2DRowRealMatrix;
import org.apache.commons.math.linear.ArrayRealVector;

import sampler.DataSet;
import sampler.InternalUserState;
import sampler.Shop;
import sampler.SimulatorInterface;
import sampler.TrainingParameters;
import sampler.UserModel;

/*
 * Implementiert das SimulatorInterface für RL-Glue.
 */

public class RLGlueSimulator implements SimulatorInterface{
	
	/**
	 * This object is replaced on every nextStep and readUserState, and getState returns the same
	 * instance the simulator keeps.
	 */
	protected InternalUserState state = null;
	protected UserModel model = null;
	
	public RLGlueSimulator(Shop root, LinkedList<Shop> shopList){
		 this.model = createUser(root, shopList);
		 this.state = createUserState(model);
	}

	public RLGlueSimulator(UserModel model){
		 this.model = model;
		 this.state = createUserState(model);
	}

	public RLGlueSimulator(UserModel model, LinkedList<Shop> shopList){
		this.model = model;
		// Unlike the other constructors, the start state is built from a random shop in the list
		// alone, not from the model.
		Shop shop = InternalUserState.getRandomActualShop(shopList);
		this.state = new InternalUserState(shop);
	}
	
	public InternalUserState getState()
	{
		return this.state;
	}
	
	public UserModel getModel()
	{
		return this.model;
	}
	/*
	 * @see sampler.SimulatorInterface#createUser(Shop, LinkedList<Shop>)
	 */
	@Override
	public UserModel createUser(Shop root, LinkedList<Shop> shopList){
		return new UserModel(root, true, shopList);
	}
	/*
	 * @see sampler.SimulatorInterface#createUser(Shop, LinkedList<Shop>)
	 */
	public static UserModel createUserStatic(Shop root, LinkedList<Shop> shopList){
		return new UserModel(root, true, shopList);
	}

	/**
	 * Builds a default model. The m eigenvalues are each 1/numShops, and U has a 1 at (k,k) for
	 * each k below both m and numShops. With 20 shops and m = 5, P = USU^T is diagonal, with 0.05
	 * for the first five shops and 0 for all others. If m exceeds numShops, the extra columns of U
	 * stay zero.
	 */
	public static UserModel createUser(Shop root, LinkedList<Shop> shopList, int numOfEigenvalues){
		System.out.println("New UserModel");
		int numShops = shopList.size();
		BetaDist betaAbort = new BetaDist(1.0, 5.0);
		GaussianDist gaussianBuyI = new GaussianDist(-2, 0.5);
		GaussianDist gaussianBan = new GaussianDist(1, 0.5);
		GibbsDist gibbsShop = new GibbsDist(0.5);
		
		// dependency matrix P mit Eigenwerte S und Eigenvektoren U
		// der Größe U:(numberOfshops x m) und S:(m x m), wobei m=numOfEigenvalues und P=USU^T
		ArrayRealVector eigenvalues = new ArrayRealVector();
		Array2DRowRealMatrix eigenVectShop = new Array2DRowRealMatrix(numShops, numOfEigenvalues);
		for (int k=0; k<numOfEigenvalues; k++)
		{
			// creating S: gleichmäßig verteilte Eigenwerte:
			eigenvalues = (ArrayRealVector) eigenvalues.append(1.0 / numShops );
			for(int j=0; j < numShops; j++){
				// creating U: 
				if (j == k)
					eigenVectShop.setEntry(j, k, 1d);
				else
					eigenVectShop.setEntry(j, k, 0d);
			} 
		}
		
		// Initialisierung der Shop interests als i/numShops
		ArrayRealVector shopInterests = new ArrayRealVector();
		// Interests rise linearly with list position, from 1/numShops up to exactly 1. For 20
		// shops, this gives 0.05, 0.10, up to 1.0.
		for (int i=1; i<= numShops; i++)
		{
			shopInterests = (ArrayRealVector) shopInterests.append((double)i / numShops );	
		}
		// The buy and click models start identical, with two weights of 1.0 and a bias of -1.0.
		LogReg buyLogReg = new LogReg(new double[] {1.0,1.0}, -1.0);
		LogReg clickLogReg = new LogReg(new double[] {1.0,1.0}, -1.0);
		return new UserModel(root, shopList, eigenvalues, eigenVectShop, buyLogReg, clickLogReg,
								   betaAbort, gaussianBuyI, gaussianBan, gibbsShop, shopInterests);
	}
	/*
	 * @see sampler.SimulatorInterface#createUserState(UserModel)
	 */
	@Override
	public InternalUserState createUserState(UserModel model){
		return new InternalUserState(model);
	}
	/*
	 * @see sampler.SimulatorInterface#nextStep(Shop)
	 */
	@Override
	public InternalUserState nextStep(Shop newBanner){
		// The user moves to the shop the previous step chose as next. If a failed readUserState
		// has left state null, this call throws.
		state = new InternalUserState(state.getNextShop(), newBanner, model);
		return state;
	}
	/*
	 * @see sampler.SimulatorInterface#readUserModel(InputStream)
	 */
	@Override
	public UserModel readUserModel(InputStream file){
		// On an IOException or ClassNotFoundException, the error is printed and null is returned;
		// this.model is then overwritten with null.
		UserModel back = null;
	    try {
	      ObjectInputStream o = new ObjectInputStream(file);
	      back = (UserModel) o.readObject();
	    } catch (IOException e) {
	      System.err.println(e);
	    } catch (ClassNotFoundException e) {
	      System.err.println(e);
	    }
	    finally{
	    	try{
	    		file.close();
	    	}
	    	catch (Exception e){}
	    }
	    this.model = back;
	    return back;
	}
	
	/*
	 * @see sampler.SimulatorInterface#readUserModel(InputStream)
	 */
	public static UserModel readUserModelStatic(InputStream file){
		// Same as readUserModel but leaves any instance untouched; Recom_Environment treats a null
		// result as a failed initialisation.
		UserModel back = null;
	    try {
	      ObjectInputStream o = new ObjectInputStream(file);
	      back = (UserModel) o.readObject();
	    } catch (IOException e) {
	      System.err.println(e);
	    } catch (ClassNotFoundException e) {
	      System.err.println(e);
	    }
	    finally{
	    	try{
	    		file.close();
	    	}
	    	catch (Exception e){}
	    }
	    return back;
	}
	
	/*
	 * @see sampler.SimulatorInterface#readUserState(InputStream)
	 */
	@Override
	public InternalUserState readUserState(InputStream file){
		InternalUserState back = null;
	    try {
	      ObjectInputStream o = new ObjectInputStream(file);
	      back = (InternalUserState) o.readObject();
	    } catch (IOException e) {
	      System.err.println(e);
	    } catch (ClassNotFoundException e) {
	      System.err.println(e);
	    }
	    finally{
	    	try{
	    		file.close();
	    	}
	    	catch (Exception e){}
	    }
	    // The held state is replaced even when the read failed and back is null.
	    this.state = back;
	    return back;
	}
	/*
	 * @see sampler.SimulatorInterface#serializeState(OutputStream file)
	 */
	@Override
	public void serializeState(java.io.OutputStream file){
		try {
		      // Each serialize call wraps the stream in a new ObjectOutputStream and closes it
		      // afterwards, so the model and state need separate streams, as testLoadSave
		      // provides.
		      ObjectOutputStream o = new ObjectOutputStream(file);
		      o.writeObject(this.state);
		    } catch (IOException e) {
		      System.err.println(e);
		    }
		    finally{
		    	try{
		    		file.close();
		    	}
		    	catch (Exception e){}
		    }
	}
	/*
	 * @see sampler.SimulatorInterface#serializeUserModel(OutputStream)
	 */
	@Override
	public void serializeUserModel(java.io.OutputStream file){
		try {
		      ObjectOutputStream o = new ObjectOutputStream(file);
		      o.writeObject(this.model);
		    } catch (IOException e) {
		      System.err.println(e);
		    }
		    finally{
		    	try{
		    		file.close();
		    	}
		    	catch (Exception e){}
		    }
	}

	@Override
	public UserModel trainModel(TrainingParameters params, DataSet data) {
		return null;
	}
}
