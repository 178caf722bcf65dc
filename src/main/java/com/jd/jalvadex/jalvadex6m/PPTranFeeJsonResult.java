/*
 * Reads a shipping-fee template response into a list of PPRule. Each rule comes from one entry of
 * data.sftplDetail.rules and carries normal, express and EMS prices with their Add values, plus
 * the region strings it covers.
 */
package com.jd.jalvadex.jalvadex6m;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PPTranFeeJsonResult extends JsonResult implements Serializable 
{
	public ArrayList<PPRule> rules = new ArrayList<PPRule>();



	public class PPRule implements Serializable
	{
		public int priceNormal;
		public int priceNormalAdd;
		public int priceExpress;
		public int priceExpressAdd;
		public int priceEms;
		public int priceEmsAdd;
		public ArrayList<String> region = new ArrayList<String>();
		private static final long serialVersionUID = 8073697997398211535L;
	}
	

	

	
	@Override
	public boolean parseJsonObj() {
		boolean isParseOk = super.parseJsonObj();
		
		try
		{
			if (isParseOk) 
			{
				JSONObject data = jsonObj.optJSONObject("data");
				if(data != null)
				{
					JSONObject sftplObj = data.optJSONObject("sftplDetail");
					// A missing sftplDetail, rules or region array, or a null rule entry, throws.
					// The catch turns that into error -2 and false. Rules added before the failure
					// stay in the list. The list is never cleared, so a second successful parse
					// appends.
					JSONArray aRules = sftplObj.optJSONArray("rules");
					for(int i=0;i<aRules.length();i++)
					{
						PPRule ppRule = new PPRule();
						JSONObject js = aRules.optJSONObject(i);
						ppRule.priceNormal = js.optInt("priceNormal");
						ppRule.priceNormalAdd = js.optInt("priceNormalAdd");
						ppRule.priceExpress = js.optInt("priceExpress");
						ppRule.priceExpressAdd = js.optInt("priceExpressAdd");
						ppRule.priceEms = js.optInt("priceEms");
						ppRule.priceEmsAdd = js.optInt("priceEmsAdd");
						for(int k=0;k<js.optJSONArray("region").length();k++)
						{
							ppRule.region.add(js.optJSONArray("region").optString(k));
						}
						rules.add(ppRule);
					}
				}
				return true;
			}
		}
		catch(Exception e)
		{
			setError(-2);
		}

		return false;
	}



	private static final long serialVersionUID = -6991253060240724129L;

}
