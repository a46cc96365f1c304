/*
 * One top-level folder of a resource project: its name, the long id of its project, an enabled
 * flag and a modification time, with no checks in any setter.
 */
package cn.uc.gamesdk.lib.model.rex;

/** A project's top folder (e.g. widget). */
public class RexNode {
    private String name;
    private long projectId;
    /**
     * enabled defaults to false, so a new node reads as disabled until setEnabled(true) is called.
     */
    private boolean enabled;
    private long modifiedTime;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getProjectId() {
        return projectId;
    }

    public void setProjectId(long projectId) {
        this.projectId = projectId;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public long getModifiedTime() {
        return modifiedTime;
    }

    public void setModifiedTime(long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }
}
