/*
 * The two ways a registered decision type runs: a service call or a plugin class.
 */
package kd.data.idi.decision.constant;

public enum DecisionExtType {
	MSERVICE, PLUGIN
}
