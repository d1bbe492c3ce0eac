package sampler;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedList;

/**
 * Simulation contract: build a user model and an initial state, advance it one step per shown
 * banner, and save or load models and states as serialized streams. The read methods also replace
 * the implementation's current model or state.
 */
public interface SimulatorInterface {

	/**
	 * Creates an user with given attributes directly trained on the data set
	 * @param root root shop
	 * @param shopList list of shops
	 * @return a model (a user)
	 */
	public UserModel createUser(Shop root, LinkedList<Shop> shopList);
	
	/**
	 *Creates an user state for the given model
	 * @param model user model
	 * @return sample from the given user model
	 */
	public InternalUserState createUserState(UserModel model);
	
	/**
	 * Samples a next user state with given banner
	 * @param newBanner banner for new shop
	 * @return a sample after a set has been made
	 */
	public InternalUserState nextStep(Shop newBanner);
	
	/**
	 * Seriazlises the current state to output stream 
	 * @param file stream to seriazie sate
	 */
	public void serializeState(OutputStream file);
	
	/**
	 * Serializes the current user model
	 * @param file stream to serialze model stream
	 */
	public void serializeUserModel(OutputStream file);
	
	/**
	 * reads a user model from serialized stream
	 * @param file user model stream
	 * @return user model
	 */
	public UserModel readUserModel(InputStream file);
	
	
	/**
	 * reads a user state from serialized stream
	 * @param file user state stream
	 * @return user state
	 */
	public InternalUserState readUserState(InputStream file);
	
	/**
	 * trains a model with given  parameter
	 * @param params  parameters
	 * @param data datastream
	 * @return a model
	 */
	public UserModel trainModel(TrainingParameters params, DataSet data);
}
