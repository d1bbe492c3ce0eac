package modells;

import java.io.Serializable;
import java.util.Random;

import org.apache.commons.math.linear.ArrayRealVector;
import org.apache.commons.math.linear.RealMatrix;
import org.apache.commons.math.linear.RealVector;

/**
 * Logistic regression model: predict returns the logistic of w0 + w·x.
 */
public class LogReg implements Serializable {
	
	private static final long serialVersionUID = -4221267372250873365L;
	// stores the weight vector w
	private RealVector w;
	// stores the intercept w0
	private Double w0;
	
	/**
	 * creats a logistic regression with the given weight vector w and intercept w0
	 * @param w weight vector
	 * @param w0 interception
	 */
	public LogReg(double[] w, double w0){
		this.w = new ArrayRealVector(w);
		this.w0 = w0;
	}
	
	public LogReg(RealVector w, double w0){
		this.w = w;
		this.w0 = w0;
	}
	
	/**
	 * creats a logistic regression with all parameters initialized to zero or random 
	 * @param dim dimension of the weight vector
	 * @param random flag if random or initialization
	 */
	public LogReg(int dim, boolean random){
		this.w = new ArrayRealVector(dim);
		// Random weights and intercept are drawn uniformly from [0, 1).
		if (random){
			Random rand = new Random();
			for (int i=0; i<dim; i++){
				this.w.setEntry(i, rand.nextDouble());
			}
			this.w0 = rand.nextDouble();
		}
		else
			// w is already zero.
			this.w0 = 0.0;
	}
	
	/**
	 * will train this classifier with the given data
	 * @param X matrix of features 
	 * @param Y response variables
	 */
	public void train(RealMatrix X, RealVector Y){
		//TODO: implement method train
	}
	
	/**
	 * will predict the response variable of the given feature vector
	 * @param x feature vector
	 * @return response variable
	 */
	public double predict(RealVector x){
		double z = this.w0;
	
		// x must have the same dimension as w.
		z += this.w.dotProduct(x);
		
		return logisticFunction(z);
	}
	

	private double logisticFunction(double z){
		// The result lies in [0, 1]. z = 0 gives 0.5, z = 2 gives about 0.88, and a very negative
		// z makes exp overflow to infinity, giving 0.
		return (1 / (1 + Math.exp(-z)));
	}
	
	public LogReg copy(){
		// The weight vector is copied, so training or editing the copy leaves this model
		// unchanged.
		return new LogReg(this.w.copy(), this.w0);
	}
	
}
