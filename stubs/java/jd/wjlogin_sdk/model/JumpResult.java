// Stand-in for the JD login SDK (jd.wjlogin_sdk): signs in from what the user typed; see WJLoginHelper.
package jd.wjlogin_sdk.model;

public class JumpResult {
}
