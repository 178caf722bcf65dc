// Stand-in for the community part's server: the post page calls (part of the stand-in server).
package standin;

import org.json.JSONObject;

class CommunityPost {
	private final Community community;

	CommunityPost(Community community) {
		this.community = community;
	}

	/** The answer to a call of this area, or null. */
	JSONObject answer(ShopServer.Call call) throws Exception {
		return null;
	}
}
