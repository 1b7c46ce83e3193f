/*
 * Serializable holder for the token and uid of a socket request. Its getters return an empty
 * string, not null, when a value was never set.
 */
package cn.selmevo.socket.request;

import java.io.Serializable;

public class WsRequest implements Serializable {

    private String token;
    private String uid;

    public String getToken() {
        return token == null ? "" : this.token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUid() {
        return uid == null ? "" : this.uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
