package cn.uc.gamesdk.lib.global;

/** Internal callback; -2 is the usual "done" key. */
public interface UniversalCallback<T> {
    /**
     * key is boxed and may be null, so check it before unboxing.
     */
    void callback(Integer key, T value);
}
