/*
 * Holds the reply to a topic submission, adding an input string and a raw JSON topic list to
 * ResponseCommon.
 */
package cn.selmevo.model.topic;

import cn.selmevo.model.ResponseCommon;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

public class SubmitTopicResponse extends ResponseCommon{

    /**
     * Maps the JSON key last_input onto lastInput; topicList keeps its Java name as its key.
     */
    @SerializedName("last_input")
    private String lastInput;

    private JsonObject topicList;

    public String getLastInput() {
        return lastInput;
    }

    public void setLastInput(String lastInput) {
        this.lastInput = lastInput;
    }

    public JsonObject getTopicList() {
        return topicList;
    }

    public void setTopicList(JsonObject topicList) {
        this.topicList = topicList;
    }
}
