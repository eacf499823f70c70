/*
 * Holds one community entry with name, URL, display order, id and unanswered count, as Gson reads
 * it from JSON; compareTo orders entries by display order.
 */
package com.ixvarex.myupchardoctor.api.Model.consult;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CommunityModel
{

	@SerializedName("name")
	@Expose
	private String name = null;
	@SerializedName("url")
	@Expose
	private String url = null;
	@SerializedName("display_order")
	@Expose
	private int display_order = 0;
	@SerializedName("community_id")
	@Expose
	private int community_id = 0;
	@SerializedName("unanswered")
	@Expose
	private int unanswered = 0;

	/**
	 * The class does not implement Comparable, so this runs only when called directly, for example
	 * from a sort comparator. Subtraction gives the sign: orders 2 and 5 yield -3, which places 2
	 * first. The sign is right only while the difference fits in an int.
	 */
	public int compareTo(CommunityModel aCommunity)
	{
		int lv,rv;
		lv=this.getDisplay_order();
		rv=aCommunity.getDisplay_order();
		return (lv-rv);
	}


	public int getCommunity_id()
	{
		return community_id;
	}

	public int getDisplay_order()
	{
		return display_order;
	}

	public String getName()
	{
		return name;
	}

	public int getUnanswered()
	{
		return unanswered;
	}

	public String getUrl()
	{
		return url;
	}

	public void setCommunity_id(int community_id)
	{
		this.community_id = community_id;
	}

	public void setDisplay_order(int display_order)
	{
		this.display_order = display_order;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public void setUnanswered(int unanswered)
	{
		this.unanswered = unanswered;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}

}
