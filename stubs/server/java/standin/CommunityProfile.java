// Stand-in for the community part's server: the topic and profile pages calls (part of the stand-in server).
package standin;

import org.json.JSONObject;

class CommunityProfile {
	private final Community community;

	CommunityProfile(Community community) {
		this.community = community;
	}

	/** The answer to a call of this area, or null. */
	JSONObject answer(ShopServer.Call call) throws Exception {
		return null;
	}
}
