/*
 * Holds a tab's name and string id, set by the only constructor; the class has no setters, and
 * both values serialize with the object.
 */
package com.ixvarex.myupchardoctor.api.Model.consult;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ConsultTab implements Serializable
{
	@SerializedName("name")
	@Expose
	private String name;
	@SerializedName("id")
	@Expose
	private String id;

	public ConsultTab(String name, String id)
	{
		this.name = name;
		this.id = id;
	}

	public String getId()
	{
		return id;
	}

	public String getName()
	{
		return name;
	}
}
