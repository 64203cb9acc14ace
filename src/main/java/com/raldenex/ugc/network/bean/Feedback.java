/*
 * Holds one feedback record and maps its JSON keys, such as feedback_id, object_id and
 * object_type, to fields in two ways: through the Gson SerializedName annotations and through the
 * hand-written JSONObject constructor and toJsonObject. Both ways use the same key names, so a key
 * renamed in one place must be renamed in all three.
 */
package com.raldenex.ugc.network.bean;

import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

public class Feedback {

		
	@SerializedName("content")
	private String content;
	@SerializedName("created")
	private long created;
	@SerializedName("email")
	private String email;
	@SerializedName("feedback_id")
	private long feedbackId;
	@SerializedName("object_id")
	private long objectId;
	@SerializedName("object_type")
	private int objectType;
	@SerializedName("user")
	private Object user;
	@SerializedName("user_id")
	private int userId;
	
	public void setContent(String content) {
		this.content = content;
	}
	public String getContent() {
		return content;
	}
	
	public void setCreated(int created) {
		this.created = created;
	}
	public long getCreated() {
		return created;
	}
	
	public void setEmail(String email) {
		this.email = email;
	}
	public String getEmail() {
		return email;
	}
	
	public void setFeedbackId(int feedbackId) {
		this.feedbackId = feedbackId;
	}
	public long getFeedbackId() {
		return feedbackId;
	}
	
	public void setObjectId(int objectId) {
		this.objectId = objectId;
	}
	public long getObjectId() {
		return objectId;
	}
	
	public void setObjectType(int objectType) {
		this.objectType = objectType;
	}
	public int getObjectType() {
		return objectType;
	}
	
	public void setUser(Object user) {
		this.user = user;
	}
	public Object getUser() {
		return user;
	}
	
	public void setUserId(int userId) {
		this.userId = userId;
	}
	public int getUserId() {
		return userId;
	}

    /**
     * Every field is read with an opt call, so a missing key gives the library's fallback value
     * instead of throwing. A null object returns at once and leaves every field at its Java
     * default.
     */
    public Feedback(JSONObject rspObj) {
        if (rspObj == null)
            return;

        this.content = rspObj.optString("content");
        this.created = rspObj.optLong("created");
        this.email= rspObj.optString("email");
        this.feedbackId = rspObj.optLong("feedback_id");
        this.objectId= rspObj.optLong("object_id");
        this.objectType = rspObj.optInt("object_type");
        // user keeps whatever raw value opt returns, such as a nested JSONObject, and is not
        // parsed any further.
        this.user = rspObj.opt("user");
        this.userId = rspObj.optInt("user_id");
    }

    /**
     * Writes the same keys the constructor reads. A JSONException is only printed, and the object
     * filled so far is still returned rather than null.
     */
    public JSONObject toJsonObject() {
        JSONObject rst = new JSONObject();
        try {
            rst.put("content", this.content);
            rst.put("created", this.created);
            rst.put("email", this.email);
            rst.put("feedback_id",  this.feedbackId);
            rst.put("object_id", this.objectId);
            rst.put("object_type", this.objectType);
            rst.put("user", this.user);
            rst.put("user_id", this.userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return rst;
    }
}
