/*
 * Holds a speciality id and name, either read by Gson from JSON or built directly; it is
 * Serializable, so lists of it can be passed whole.
 */
package com.ixvarex.myupchardoctor.api.Model.consult;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Speciality implements Serializable {

	@SerializedName("id")
	@Expose
	private int id;
	@SerializedName("name")
	@Expose
	private String name;

	/**
	 * This no-argument form lets Gson create an instance through the constructor before it sets
	 * the fields.
	 */
	public Speciality() {
	}

	public Speciality(int id,String name){
		this.id = id;
		this.name = name;
	}
	

	/**
	 * 
	 * @return
	 *     The id
	 */
	public int getId() {
		return id;
	}

	/**
	 * 
	 * @param id
	 *     The id
	 */
	public void setId(int id) {
		this.id = id;
	}

	/**
	 * 
	 * @return
	 *     The name
	 */
	public String getName() {
		return name;
	}
	/**
	 * 
	 * @param name
	 *     The name
	 */
	public void setName(String name) {
		this.name = name;
	}
}
