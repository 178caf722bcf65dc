// Stand-in for the shop's order store (part of the stand-in server): the buyers' deals, from the seed's
// "deals" and those that checkout places, shared by the checkout, order, review and refund calls.
package standin;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class Deals {
	/** The seed's deals array itself: each {dealCode, wid, sellerUin, state, items:[{dealSubCode, itemCode, attr, count, price}], ...}. */
	final JSONArray all;

	Deals(JSONObject seed) throws Exception {
		all = seed.getJSONArray("deals");
	}

	/** The user's deals, newest first. */
	List<JSONObject> of(String wid) throws Exception {
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (int i = all.length() - 1; i >= 0; i--) {
			if (all.getJSONObject(i).getString("wid").equals(wid)) {
				found.add(all.getJSONObject(i));
			}
		}
		return found;
	}

	/** The deal with that code, or null. */
	JSONObject get(String dealCode) throws Exception {
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).getString("dealCode").equals(dealCode)) {
				return all.getJSONObject(i);
			}
		}
		return null;
	}

	void add(JSONObject deal) {
		all.put(deal);
	}
}
