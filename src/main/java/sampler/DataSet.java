package sampler;

/**
 * This type is only passed as the data argument of trainModel.
 */
public class DataSet {

	/*
	 TODO:
	 an abort is indeed an abort of the dataset
	 without another instance of the dataset!!
	 
	 thus: be careful to map datasets to instances of the dataset AND
	 VERY IMPORTANT: SHUFFLE DATASET BEFORE SPLITTING INTO TRAINING AND TEST
	 */
}
