/*
 * Holds one resource project's id, name, version, node list and install flags; ManifestManager
 * wraps the PackageInfo that SdkContext returns in a ResourceManifest, and getResourceDir derives
 * the project's folder from its name.
 */
package cn.uc.gamesdk.lib.model.rex;

import java.util.ArrayList;
import java.util.List;

/** One H5 resource project: its nodes and install state (state 1 = current / update pending). */
public class PackageInfo {
    private long id;
    private String name;
    private String version;
    /**
     * nodes starts as an empty ArrayList and setNodes swaps null for a new empty list, so getNodes
     * never returns null; it returns the live list, so adding to it changes this project.
     */
    private List<RexNode> nodes = new ArrayList<RexNode>();
    private boolean external;
    private boolean complete;
    /**
     * state reads 0 until setState is called.
     */
    private int state;
    private long modifiedTime;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The project's folder under the resource root, which is its name. */
    public String getResourceDir() {
        // Because the folder is the name, setName also changes what getResourceDir reports, and a
        // null name gives a null folder.
        return getName();
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public List<RexNode> getNodes() {
        return nodes;
    }

    public void setNodes(List<RexNode> nodes) {
        this.nodes = nodes != null ? nodes : new ArrayList<RexNode>();
    }

    public boolean isExternal() {
        return external;
    }

    public void setExternal(boolean external) {
        this.external = external;
    }

    public boolean isComplete() {
        return complete;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public long getModifiedTime() {
        return modifiedTime;
    }

    public void setModifiedTime(long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }
}
