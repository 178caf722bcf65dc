// Stand-in for the community part's server: the me area's calls (part of the stand-in server).
package standin;

import org.json.JSONObject;

class CommunityMe {
	private final Community community;

	CommunityMe(Community community) {
		this.community = community;
	}

	/** The answer to a call of this area, or null. */
	JSONObject answer(ShopServer.Call call) throws Exception {
		return null;
	}
}
