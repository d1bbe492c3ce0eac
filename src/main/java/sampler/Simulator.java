package sampler;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.LinkedList;

/**
 * Holds one user model and its current state. Each nextStep replaces the state with a newly
 * sampled one.
 */
public class Simulator implements SimulatorInterface {
	protected InternalUserState state = null;

	protected UserModel model = null;
	
	/**
	 * creates a simulator where user indeed starts from delivered shop and a banner shop
	 * @param root root shop
	 * @param shopList list of shops 
	 */
	public Simulator(Shop root, LinkedList<Shop> shopList) {
		// The model must exist first, because the state constructor reads its shop list and
		// parameters.
		model = createUser(root, shopList);
		// uses model to make a step as starting point
		state = createUserState(model);
	}
	
	/**
	 * Creates a simulator from a model
	 * @param model model
	 */
	public Simulator(UserModel model) {
		this.model = model;
		// uses model to make a step as starting point
		state = createUserState(model);
	}

	/**
	 * @return the state
	 */
	public InternalUserState getState() {
		return state;
	}

	/**
	 * @return the model
	 */
	public UserModel getModel() {
		return model;
	}
	
	
	@Override
	public UserModel createUser(Shop root, LinkedList<Shop> shopList) {
		
		return  new UserModel(root, true, shopList);
	}

	@Override
	public InternalUserState createUserState(UserModel model) {
		
		return  new InternalUserState(model);
	}

	@Override
	public InternalUserState nextStep(Shop newBanner) {
		// The new state starts from the previous state's nextShop. A null banner makes it pick a
		// random one from the model's shop list.
		state = new InternalUserState(state.nextShop, newBanner, model);
		return state;
	}

	@Override
	public UserModel readUserModel(InputStream file) {
		// On any read failure null is returned and also stored as the model.
		UserModel back = null;
		try{
			ObjectInputStream o = new ObjectInputStream(file);
			back = (UserModel) o.readObject();
		}
		catch (IOException e){
			System.err.println(e);
		}catch(ClassNotFoundException e){
			System.err.println(e);
		}finally{
			// The stream is always closed, even on success, so callers cannot reuse it. Errors on
			// close are ignored.
			try{file.close();}catch(Exception e){};
		}
		
		this.model = back;
		return back;
	}

	@Override
	public InternalUserState readUserState(InputStream file) {
		InternalUserState back = null;
		try{
			ObjectInputStream o = new ObjectInputStream(file);
			back = (InternalUserState) o.readObject();
		}
		catch (IOException e){
			System.err.println(e);
		}catch(ClassNotFoundException e){
			System.err.println(e);
		}finally{
			try{file.close();}catch(Exception e){};
		}
		
		// The state is replaced even when null was read.
		this.state = back;
		return back;
	}

	@Override
	public void serializeState(OutputStream file) {
		try{
			ObjectOutputStream o = new ObjectOutputStream(file);
			// Shops reachable from the state are written along with it. The static Shop.access map
			// is not, so read-back shops are separate objects from it.
			o.writeObject(state);
		}
		catch (IOException e){
			System.err.println(e);
		}finally{
			try{file.close();}catch(Exception e){};
		}
	}

	@Override
	public void serializeUserModel(OutputStream file) {
		try{
			ObjectOutputStream o = new ObjectOutputStream(file);
			// The stream is closed after writing, so only one object can go into it.
			o.writeObject(model);
		}
		catch (IOException e){
			System.err.println(e);
		}finally{
			try{file.close();}catch(Exception e){};
		}
		
	}

	/**
	 * trains a model with given  parameter
	 * @param params  parameters
	 * @param data datastream
	 * @return a model
	 */
	@Override
	public UserModel trainModel(TrainingParameters params, DataSet data) {
		//TODO: implementation is missing!!!
		return null;
	
	}
}
