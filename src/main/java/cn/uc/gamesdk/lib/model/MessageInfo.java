/*
 * Mutable bean for one operations message: its text or a link to it, a display window bounded by
 * startTime and endTime, and numeric rate, type and priority values, all set field by field with
 * no checks.
 */
package cn.uc.gamesdk.lib.model;

/** One operations message of "msg.tips.list"; id is its row id, times are epoch milliseconds (0 = open). */
public class MessageInfo {
    private int id;
    private String content;
    private String contentUrl;
    /**
     * displayTime stays an int, so unlike the window bounds it holds no epoch value; it reads 0
     * until setDisplayTime is called.
     */
    private int displayTime;
    private long endTime;
    private int gameId;
    private int msgId;
    private int msgRate;
    private int msgType;
    private int priority;
    /**
     * startTime and endTime are long because a millisecond timestamp is far above the int maximum
     * of 2147483647, which covers only about 24.8 days of milliseconds.
     */
    private long startTime;
    /**
     * ucid is a long while gameId and msgId are ints; each reads 0 until its setter is called.
     */
    private long ucid;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public int getDisplayTime() {
        return displayTime;
    }

    public void setDisplayTime(int displayTime) {
        this.displayTime = displayTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getGameId() {
        return gameId;
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public int getMsgId() {
        return msgId;
    }

    public void setMsgId(int msgId) {
        this.msgId = msgId;
    }

    public int getMsgRate() {
        return msgRate;
    }

    public void setMsgRate(int msgRate) {
        this.msgRate = msgRate;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getUcid() {
        return ucid;
    }

    public void setUcid(long ucid) {
        this.ucid = ucid;
    }
}
