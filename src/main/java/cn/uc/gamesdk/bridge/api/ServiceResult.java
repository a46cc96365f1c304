package cn.uc.gamesdk.bridge.api;

/**
 * 桥接或服务器服务的执行结果
 */
public class ServiceResult {

    public enum Status {
        OK, ERROR
    }

    private final Status status;
    private final String message;

    public ServiceResult(Status status, String message) {
        this.status = status;
        this.message = message;
    }

    /**
     * Returns the ordinal, so OK is 0 and ERROR is 1; reordering the enum constants changes the
     * codes that pages receive.
     */
    public int getStatus() {
        return status.ordinal();
    }

    public String getMessage() {
        return message;
    }
}
