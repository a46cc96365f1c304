package cn.uc.gamesdk.lib.net;

/** Told of every parsed server reply. */
public interface ResponseListener {
    /**
     * Runs on the sending thread, before the caller gets the reply.
     */
    void onResponse(String service, ApiResponse r);
}
