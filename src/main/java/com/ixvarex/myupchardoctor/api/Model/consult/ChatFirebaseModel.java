/*
 * Holds one chat message: sender, body, an optional media asset, thread and prescription ids, and
 * an update time stored as text built by DateUtils2. Gson maps the fields to snake_case JSON keys,
 * and the getters and setters use snake_case names over camelCase fields. The two convenience
 * constructors stamp the current time in seconds, and getUpdated_at_ts turns the stored text back
 * into a number through DateUtils2. Extra public audio fields hold playback state next to the
 * message data.
 */
package com.ixvarex.myupchardoctor.api.Model.consult;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ixvarex.myupchardoctor.utils.DateUtils2;

import java.io.Serializable;

/**
 * Suppresses all compiler and lint warnings for the class.
 */
@SuppressWarnings("ALL")
public class ChatFirebaseModel implements Serializable
{
	@SerializedName("id")
	@Expose
	private String id;
	@SerializedName("user_name")
	@Expose
	private String userName;
	@SerializedName("user_image")
	@Expose
	private String userImage;
	@SerializedName("media_category")
	@Expose
	private String mediaCategory;
	@SerializedName("media_title")
	@Expose
	private String mediaTitle;
	@SerializedName("updated_at")
	@Expose
	private String updatedAt;
	@SerializedName("body")
	@Expose
	private String body;
	@SerializedName("media_asset_id")
	@Expose
	private long mediaAssetId;
	@SerializedName("media_asset_type")
	@Expose
	private String mediaAssetType;
	@SerializedName("media_asset_url")
	@Expose
	private String mediaAssetUrl;
	@SerializedName("user_id")
	@Expose
	private long userId;
	@SerializedName("thread_id")
	@Expose
	private long threadId;
	@SerializedName("prescription_id")
	@Expose
	private long prescriptionId;
	/**
	 * Distinct from mediaCategory: this field uses the camelCase key "mediaCategories" and is set
	 * to "" by both constructors, while mediaCategory is left null.
	 */
	@SerializedName("mediaCategories")
	@Expose
	String mediaCategories;
	@SerializedName("type_of_message")
	@Expose
	public String type_of_message;

	/**
	 * Leaves every field at its default so that Gson can fill them afterwards.
	 */
	public ChatFirebaseModel()
	{
	}

	/**
	 * Builds a text message. The media id and prescription id are 0; the media type, URL, title
	 * and categories are empty strings; id, mediaCategory and type_of_message stay null.
	 */
	public ChatFirebaseModel(String userName, String userImage, String body, long userId, long threadId)
	{
		this.userName = userName;
		this.userImage = userImage;

		long millis = System.currentTimeMillis();
		// Integer division drops the milliseconds, so 5,999 ms becomes 5 s;
		// DateUtils2.formatIsoDate receives seconds, not milliseconds.
		long seconds = millis / 1000;
		long currentTime = seconds;


		this.mediaAssetId=0;
		this.mediaAssetType="";
		this.mediaAssetUrl="";
		this.body=body;

		this.updatedAt = DateUtils2.formatIsoDate(currentTime);

		this.userId=userId;
		this.threadId=threadId;
		this.prescriptionId=0;
		this.mediaCategories="";
		this.mediaTitle="";
	}

	/**
	 * Builds a media message with the same defaults as the text constructor, except that the asset
	 * id, URL, type and title come from the arguments.
	 */
	public ChatFirebaseModel(String userName, String userImage,String body, long userId, long threadId, long mediaAssetId, String mediaAssetUrl,String mediaAssetType, String mediaTitle)
	{
		this.userName = userName;
		this.userImage = userImage;

		long millis = System.currentTimeMillis();
		long seconds = millis / 1000;
		long currentTime = seconds;

		this.mediaAssetId=mediaAssetId;
		this.mediaAssetType=mediaAssetType;
		this.mediaAssetUrl=mediaAssetUrl;
		this.body=body;
		this.updatedAt = DateUtils2.formatIsoDate(currentTime);
		this.userId=userId;
		this.threadId=threadId;
		this.prescriptionId=0;
		this.mediaCategories="";
		this.mediaTitle=mediaTitle;
	}

	public String getBody()
	{
		return body;
	}

	public String getId()
	{
		return id;
	}

	public String getMedia_category()
	{
		return mediaCategory;
	}

	public String getMediaCategories()
	{
		return mediaCategories;
	}

	public long getMedia_asset_id()
	{
		return mediaAssetId;
	}

	public String getMedia_asset_type()
	{
		return mediaAssetType;
	}

	public String getMedia_title()
	{
		return mediaTitle;
	}

	public long getPrescription_id()
	{
		return prescriptionId;
	}

	public String getMedia_asset_url()
	{
		return mediaAssetUrl;
	}

	public long getThread_id()
	{
		return threadId;
	}

	public String getUpdated_at()
	{
		return updatedAt;
	}

	public long getUpdated_at_ts()
	{
		// Derived on each call from the stored text, so it follows any later setUpdated_at.
		return DateUtils2.parseIsoToMillis(updatedAt);
	}

	public long getUser_id()
	{
		return userId;
	}

	public String getUser_image()
	{
		return userImage;
	}

	public String getUser_name()
	{
		return userName;
	}

	public void setBody(String body)
	{
		this.body = body;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public void setMedia_category(String media_category)
	{
		this.mediaCategory = media_category;
	}

	/**
	 * Writes mediaCategories, not mediaCategory, despite the parameter name.
	 */
	public void setMediaCategories(String media_category)
	{
		this.mediaCategories = media_category;
	}

	public void setMedia_asset_id(long media_asset_id)
	{
		this.mediaAssetId = media_asset_id;
	}

	public void setMedia_asset_type(String media_asset_type)
	{
		this.mediaAssetType = media_asset_type;
	}

	public void setMedia_title(String media_title)
	{
		this.mediaTitle = media_title;
	}

	public void setPrescription_id(long prescription_id)
	{
		this.prescriptionId = prescription_id;
	}

	public void setMedia_asset_url(String media_asset_url)
	{
		this.mediaAssetUrl = media_asset_url;
	}

	public void setThread_id(long thread_id)
	{
		this.threadId = thread_id;
	}

	public void setUpdated_at(String updated_at)
	{
		this.updatedAt = updated_at;
	}

	public void setUser_id(long user_id)
	{
		this.userId = user_id;
	}

	public void setUser_image(String user_image)
	{
		this.userImage = user_image;
	}

	public void setUser_name(String user_name)
	{
		this.userName = user_name;
	}

	public String audio_start_duration_text = "";
	public String audio_total_duration_text = "";
	public int audio_progress;
	public int audio_seek_bar_max;
	public boolean is_audio_playing;
}
