/*
 * Stand-in for the RL-Glue Java codec, which no package registry serves: only the members that
 * Recom_Environment and the runner RLGlueRunner use.
 */
package org.rlcommunity.rlglue.codec.taskspec;

/**
 * Checks task spec strings.
 */
public class TaskSpec {

	/**
	 * parses the task spec and writes it anew; it is good when both strings are the same
	 * @param taskSpec task spec string
	 * @return whether the task spec is good, with the reason on System.err when it is not
	 */
	public static boolean checkTaskSpec(String taskSpec) {
		try {
			if (TaskSpecVRLGLUE3.parse(taskSpec).toTaskSpec().equals(taskSpec))
				return true;
			System.err.println("task spec is not in the standard form: " + taskSpec);
		} catch (RuntimeException e) {
			System.err.println("task spec cannot be parsed: " + e.getMessage());
		}
		return false;
	}
}
