package com.lormevio.accounting.db;

/**
 * Description :携带外键对象的类：updateForeignId 把外键对象转换成外键ID，
 * restoreForeignId 再把外键ID恢复成外键对象。
 */
public interface IForeign {

    /**
     * Turns the foreign objects into id fields before serialization.
     */
    void updateForeignId();
    /**
     * Rebuilds the foreign objects from the id fields after deserialization.
     */
    void restoreForeignId();
}
