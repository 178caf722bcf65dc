// Stand-in for the community part's server: the written posts and uploaded images calls (part of the stand-in server).
package standin;

import org.json.JSONObject;

class CommunityUgc {
	private final Community community;

	CommunityUgc(Community community) {
		this.community = community;
	}

	/** The answer to a call of this area, or null. */
	JSONObject answer(ShopServer.Call call) throws Exception {
		return null;
	}
}
