package io.branch.referral;

/**
 * Stand-in for the Branch link-attribution SDK's error type. The stand-in never fails, so it
 * always answers with a null error; the app only names this type in its listeners.
 */
public class BranchError {
}
