/*
 * Record of one copied resource file: its path and name, the id of its node, an enabled flag and a
 * last-modified time, each a plain field with get/set access.
 */
package cn.uc.gamesdk.lib.model.rex;

/** The record of one copied resource file. */
public class RexFile {
    private long lastModified;
    private String path;
    /**
     * enabled defaults to false, so a new record reads as disabled until setEnabled(true) is
     * called.
     */
    private boolean enabled;
    private long nodeId;
    private String name;

    public long getLastModified() {
        return lastModified;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public long getNodeId() {
        return nodeId;
    }

    public void setNodeId(long nodeId) {
        this.nodeId = nodeId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
