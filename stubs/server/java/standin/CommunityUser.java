// Stand-in for the community part's server: the user area's calls (part of the stand-in server).
package standin;

import org.json.JSONObject;

class CommunityUser {
	private final Community community;

	CommunityUser(Community community) {
		this.community = community;
	}

	/** The answer to a call of this area, or null. */
	JSONObject answer(ShopServer.Call call) throws Exception {
		return null;
	}
}
