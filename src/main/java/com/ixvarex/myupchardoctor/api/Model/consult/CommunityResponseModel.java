/*
 * Wraps a list of CommunityModel entries read from the "data" key.
 */
package com.ixvarex.myupchardoctor.api.Model.consult;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CommunityResponseModel
{

	/**
	 * Starts empty, so a reply without "data" gives an empty list.
	 */
	@SerializedName("data")
	@Expose
	private List<CommunityModel> data = new ArrayList<CommunityModel>();

	public List<CommunityModel> getData()
	{
		return data;
	}

	public void setData(List<CommunityModel> data)
	{
		this.data = data;
	}

}
