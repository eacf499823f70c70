/*
 * Carries either a fetched thread with its numeric status or a Throwable, so one type can report
 * success or failure.
 */
package com.ixvarex.myupchardoctor.api.Model.consult;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GetThreadRes implements Serializable
{
	@SerializedName("status")
	@Expose
	private int status;
	Throwable throwable;
	@SerializedName("data")
	@Expose
	private ThreadModel data;

	public GetThreadRes()
	{

	}

	public ThreadModel getData()
	{
		return data;
	}

	public int getStatus()
	{
		return status;
	}

	public Throwable getThrowable()
	{
		return throwable;
	}

	public void setData(ThreadModel data)
	{
		this.data = data;
	}

	public void setStatus(int status)
	{
		this.status = status;
	}

	public void setThrowable(Throwable throwable)
	{
		this.throwable = throwable;
	}

	/**
	 * Failure form: status stays 0 and data stays null, so callers check getThrowable first.
	 */
	public GetThreadRes(Throwable throwable)
	{
		this.throwable = throwable;
	}
}
